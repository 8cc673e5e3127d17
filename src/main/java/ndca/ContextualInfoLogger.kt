package ndca

/** The NDCA contextual info Koin names "ndca_contextual_info". */
typealias ContextualInfoLogger = app.talvovex.NdcaStore
