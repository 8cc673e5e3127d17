/*
 * A value object for a category, order and sort combination, each of them optional. Structural
 * equals and hashCode let equal queries compare equal and hash alike.
 */
package app.catalog.items

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType

class SortQuery(val category: String?, val order: OrderType?, val sort: SortType?) {

    override fun equals(other: Any?): Boolean {
        // Used as a statement: the first differing field returns false, and falling through means
        // all three fields match.
        when {
            this === other -> return true
            other !is SortQuery -> return false
            category != other.category -> return false
            order != other.order -> return false
            sort != other.sort -> return false
        }

        return true
    }

    override fun hashCode(): Int {
        // All-null fields give 0. With only category set and a hash of 2, the result is 2*31*31 =
        // 1922.
        var result = category?.hashCode() ?: 0
        result = 31 * result + (order?.hashCode() ?: 0)
        result = 31 * result + (sort?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SortQuery(category=$category, order=$order, sort=$sort)"
    }
}
