package comparison

/** Comparators over values of unknown type. */
object Comparators {
    /** Natural order of [Comparable] values. */
    @Suppress("UNCHECKED_CAST")
    fun naturalOrder(): Comparator<Any?> = Comparator { a, b -> (a as Comparable<Any?>).compareTo(b) }

    /** [comparator] with nulls placed before every value. */
    fun nullSafe(comparator: Comparator<Any?>): Comparator<Any?> = Comparator { a, b ->
        when {
            a == null && b == null -> 0
            a == null -> -1
            b == null -> 1
            else -> comparator.compare(a, b)
        }
    }
}
