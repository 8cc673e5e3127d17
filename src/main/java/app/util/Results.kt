package app.util

/** Answers the callback, if there is one, with the value. */
fun <T> sendResult(value: T, callback: ((T) -> Any?)?) {
    callback?.invoke(value)
}
