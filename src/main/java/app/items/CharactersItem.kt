package app.items

data class CharactersItem(val banner: ArrayList<Character>) : ResultItem() {
    /**
     * Fixed id -6L, whatever characters the item holds.
     */
    override val id: Any
        get() = -6L
}
