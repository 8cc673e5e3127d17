package app.list2

/**
 * An item of a diffed list. [id] names the item across list updates; [itemEquals] tells whether
 * another item stands for the same thing (same kind and same id), while equals compares content.
 */
interface ListItem {
    val id: Any?

    fun itemEquals(other: ListItem): Boolean =
        other.javaClass == javaClass && other.id == id
}
