package app.extensions

/** The value as a list of one row, or no row when it is null. */
fun <T : Any> T?.toItems(): List<T> = listOfNotNull(this)
