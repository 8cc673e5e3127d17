package app.query

/** A query for one key, under which its results are merged. */
class KeyedQuery(val key: String)
