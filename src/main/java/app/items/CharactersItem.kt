package app.items

data class CharactersItem(val banner: ArrayList<Character>) : ResultItem() {
    /**
     * Fixed id -6L, whatever characters the item holds.
     */
    override fun getId(): Any {
        return -6L
    }
}
