package app.util2

/** This source with its data mapped by [transform] (see app.sources.mapWith). */
fun app.datasource.DataSource.wrap(transform: (Any?) -> Any?): app.datasource.DerivedDataSource =
    app.datasource.DerivedDataSource(this, transform, 1)
