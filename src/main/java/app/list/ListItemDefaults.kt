package app.list

import app.list2.ListItem

/** ListItem's default members, for items that override them and still want the default. */
object ListItemDefaults {
    /** The same class and the same id. */
    @JvmStatic
    fun itemEquals(item: ListItem, other: ListItem): Boolean =
        other.javaClass == item.javaClass && other.id == item.id
}
