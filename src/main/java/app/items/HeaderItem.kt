/*
 * Row item carrying header text; its id is the constant -1.
 */
package app.items

data class HeaderItem(val headerText: String) : ResultItem() {
    override val id: Any
        get() = -1L
}
