package app.callbacks

/** Hands the result to the callback. */
fun deliver(result: Result<*>, callback: (Any?) -> Any?) {
    callback(result)
}

/** Hands the result to the callback. */
fun deliverResult(result: Result<*>, callback: (Any?) -> Any?) {
    callback(result)
}

/** Hands the failed result to the callback. */
fun deliverError(result: Result<Any?>, callback: (Any?) -> Any?) {
    callback(result)
}
