package account.resolve

/** Finds a value (here the user's email address) and hands the result to the callback. */
interface Callback {
    fun onStateChanged(callback: (Result<String>) -> Any?)
}
