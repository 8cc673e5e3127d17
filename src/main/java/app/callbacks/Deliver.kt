package app.callbacks

/** Hands the result to the callback. */
fun deliver(result: Result<*>, callback: (Any?) -> Any?) {
    callback(result)
}
