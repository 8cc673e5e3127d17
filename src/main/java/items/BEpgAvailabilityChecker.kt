package items

import app.list2.ListItem

/** The list items' shared helpers, under the name the avatar list calls them by. */
object BEpgAvailabilityChecker {
    /** The items' default identity: the same class and the same id. */
    @JvmStatic
    fun areItemsEqual(item: ListItem, other: ListItem): Boolean =
        other.javaClass == item.javaClass && other.id == item.id
}
