package itemutils

import app.list2.ListItem
import listitem.itemsEqual

/** The default sameness of list items: the same kind and the same id. */
fun ListItem.defaultItemEquals(other: ListItem): Boolean = itemsEqual(this, other)
