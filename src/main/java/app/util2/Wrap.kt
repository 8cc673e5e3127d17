package app.util2

/** A one-item list of this value. */
fun <T> T.wrap(): List<T> = listOf(this)
