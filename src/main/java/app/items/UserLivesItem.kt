package app.items

/**
 * The id is constant, so only one such item can appear per list.
 */
data class UserLivesItem(val lives: List<*>, val isFavourite: Boolean) : ResultItem() {
    /** The DallaVan rows (a live with its programme) of the user's channels. */
    val dallaVanItems: List<*> get() = lives

    /** The favourite channels' row, shown as the user's own channels. */
    val isLoggedIn: Boolean get() = isFavourite


    override val id: Any
        get() = -2L
}
