package lists

/** A new ArrayList holding the list's elements, in order. */
fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)
