package app.util

import app.list2.ListItem

object BEpgAvailabilityChecker {
    /** The list items' default identity: the same class and the same id. */
    @JvmStatic
    fun itemsMatch(item: ListItem, other: ListItem): Boolean =
        other.javaClass == item.javaClass && other.id == item.id
}
