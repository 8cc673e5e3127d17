package core.common.data.list

/** An item of a list, told apart from the others by its [key]. */
interface Item {
    val key: Any
}
