package app.results

import app.functions.ResultCallback

/** Hands this result (a failure, as the callers use it) on to [callback] unchanged. */
fun Result<*>.forwardFailure(callback: ResultCallback) {
    callback(this)
}
