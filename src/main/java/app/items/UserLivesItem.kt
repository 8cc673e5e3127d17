package app.items

/**
 * The id is constant, so only one such item can appear per list.
 */
data class UserLivesItem(val dallaVanItems: List<*>, val isLoggedIn: Boolean) : ResultItem() {

    override val id: Any
        get() = -2L
}
