package comparators

/**
 * Orders items by the key that its selector picks; the kind says how.
 * 2: ascending, nulls first (compareBy).
 */
class ComparatorWrapper(private val kind: Int, private val selector: (Any?) -> Comparable<*>?) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        2 -> compareValuesBy(a, b, selector)
        else -> throw IllegalArgumentException("Unknown comparator kind $kind")
    }
}
