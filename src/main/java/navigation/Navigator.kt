package navigation

/**
 * A screen or host that can step back in its own stack of screens. Screens deep in a tab find the
 * nearest one among their parents and hand it the back press. Each call returns true when it
 * consumed the press.
 */
interface Navigator {
    fun onBackPressed(): Boolean = popBackStack()

    fun popBackStack(): Boolean = false

    /** Hides a child pane shown over the screen; false when there is none. */
    fun popChildFragment(): Boolean = false

    /** True when this screen wants the back press before its host handles it. */
    fun shouldHandleBack(): Boolean = false

    fun navigateBack() {
        onBackPressed()
    }

    fun goBack() = navigateBack()

    /** A child screen's back action (VodCatalogSortAction kind 1): step back, as the TVOD catalog's back does. */
    fun onChildAction() = navigateBack()
}
