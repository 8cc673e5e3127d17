package listitem

import app.list2.ListItem

/** Whether [item] and [other] stand for the same thing: the same kind and the same id. */
fun itemsEqual(item: ListItem, other: ListItem): Boolean =
    other.javaClass == item.javaClass && other.id == item.id
