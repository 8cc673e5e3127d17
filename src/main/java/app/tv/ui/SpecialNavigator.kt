package app.tv.ui

/**
 * Opens the special screens of a tab (vouchers, HBO) in its content container.
 */
interface SpecialNavigator {

    fun showVoucher()

    fun showHboGo()

    fun open() = showHboGo()

    /** Leaves the special screen: a tab goes back in its child stack. */
    fun close() {
        (this as? PlaybackTabs)?.handleBackPress()
    }
}
