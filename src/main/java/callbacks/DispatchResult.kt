package callbacks

/** Hands [result] to [callback]. */
fun dispatchResult(result: Result<*>, callback: (Any?) -> Any?) {
    callback(result)
}
