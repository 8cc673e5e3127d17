package navigation

/**
 * A screen that may consume a back press itself. It returns true when it handled the press, so
 * the caller does nothing more.
 */
interface BackPressHandler {
    fun handleBackPress(): Boolean
}
