package app.value

/** Names one definition among those of the same type in the dependency graph (Koin's qualifier). */
typealias Qualifier = org.koin.core.qualifier.Qualifier
