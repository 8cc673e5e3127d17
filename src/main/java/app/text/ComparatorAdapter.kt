package app.text

/**
 * Adapts another comparator; the kind says how.
 * 0: the reverse order, so the largest key comes first.
 */
class ComparatorAdapter(private val kind: Int, private val comparator: Comparator<Any?>) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        0 -> comparator.compare(b, a)
        else -> throw IllegalArgumentException("Unknown comparator kind $kind")
    }
}
