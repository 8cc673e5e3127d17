package app.results

import app.functions.ResultCallback

/** Hands this result (a failure, as the callers use it) on to [callback] unchanged. */
fun Result<*>.forwardFailure(callback: ResultCallback) {
    callback(this)
}

/** Hands the result to the callback. */
fun invokeWithResult(result: Result<*>, callback: ResultCallback) {
    callback(result)
}

/** One step of a resolver chain: a resolved item goes on to [next], a failure to [callback]. */
internal fun handleResult(next: app.playback.PlayItemResolver, result: Result<*>, callback: ResultCallback) {
    result.fold(
        { next.resolve(it as com.belmenix.playnow.player.entity.PlayItem) { resolved -> callback(resolved) } },
        { callback(result) },
    )
}
