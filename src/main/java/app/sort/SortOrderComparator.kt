/*
 * Orders values by their own Comparable ordering: ascending for order 0, with the arguments
 * swapped for any other order. reversed returns the shared opposite instance.
 */
package app.sort

import java.util.Comparator

class SortOrderComparator(val order: Int) : Comparator<Any?> {

    /**
     * For example, ascending compare(1, 2) gives -1 and descending gives 1. A null or
     * non-Comparable argument fails the cast and throws.
     */
    override fun compare(lhs: Any?, rhs: Any?): Int {
        return when (order) {
            SORT_ORDER_ASC -> {
                @Suppress("UNCHECKED_CAST")
                (lhs as Comparable<Any>).compareTo(rhs as Comparable<*>)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (rhs as Comparable<Any>).compareTo(lhs as Comparable<*>)
            }
        }
    }

    override fun reversed(): Comparator<Any?> {
        return when (order) {
            SORT_ORDER_ASC -> DESCENDING
            else -> ASCENDING
        }
    }

    companion object {
        const val SORT_ORDER_ASC = 0
        const val SORT_ORDER_DESC = 1

        @JvmField
        val ASCENDING = SortOrderComparator(SORT_ORDER_ASC)

        @JvmField
        val DESCENDING = SortOrderComparator(SORT_ORDER_DESC)
    }
}
