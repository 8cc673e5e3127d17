package app.datasource

/** What a [DataSource.status] holds: a loading state, an error (a Throwable) or null. */
typealias DataStatus = Any?
