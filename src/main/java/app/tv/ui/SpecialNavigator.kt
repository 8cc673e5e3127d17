package app.tv.ui

/**
 * Opens the special screens of a tab (vouchers, HBO) in its content container.
 */
interface SpecialNavigator {

    fun showVoucher()

    fun showHboGo()

    fun open() = showHboGo()

    /** The add-voucher tile's call: opens the voucher screen. */
    fun close() = showVoucher()
}
