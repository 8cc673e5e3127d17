package lib.core.util

import lib.core.common.model.Identifiable

object FragmentUtils {
    /** Same class and same key: the same item, whatever else changed. */
    @JvmStatic
    fun areItemsSame(item: Identifiable, other: Identifiable): Boolean =
        item.javaClass == other.javaClass && item.identity() == other.identity()
}
