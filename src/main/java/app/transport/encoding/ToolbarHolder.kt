package app.transport.encoding

/** The product-details toolbar with its menu items and icons, each looked up on first use. */
class ToolbarHolder {
    var toolbar: Any? = null
    var optionsItem: Any? = null
    var favouriteItem: Any? = null
    var castItem: Any? = null
    var activeIcon: Any? = null
    var inactiveIcon: Any? = null
    var disabledIcon: Any? = null
    var onFavouriteClick: (() -> Unit)? = null
    var onOptionsClick: (() -> Unit)? = null
}
