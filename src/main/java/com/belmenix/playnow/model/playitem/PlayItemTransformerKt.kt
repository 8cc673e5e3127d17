/*
 * Composes PlayItemTransformer steps in callback style. then feeds one step's result into the
 * next, and map applies a plain function to a successful result. A failure at any stage passes
 * through to the final callback unchanged.
 */
package com.belmenix.playnow.model.playitem

import com.belmenix.playnow.player.entity.PlayItem

/**
 * Runs this transformer on a successful [playItemResult], or passes a failed one straight to [callback].
 */
fun PlayItemTransformer.proceedWithResult(
    playItemResult: Result<PlayItem>,
    callback: (Result<PlayItem>) -> Unit
) {
    if (playItemResult.isSuccess) {
        transform(playItemResult.getOrThrow(), callback)
    } else {
        callback(playItemResult)
    }
}

/**
 * next runs only inside the first step's callback, so it starts once the first step delivers. A
 * failure from the first step reaches callback without next running.
 */
fun PlayItemTransformer.then(next: PlayItemTransformer): PlayItemTransformer =
    object : PlayItemTransformer {
        override fun transform(
            playItem: PlayItem,
            callback: (Result<PlayItem>) -> Unit
        ) {
            this@then.transform(playItem) { intermediateResult ->
                next.proceedWithResult(intermediateResult, callback)
            }
        }
    }

fun PlayItemTransformer.map(transform: PlayItem.() -> PlayItem): PlayItemTransformer =
    object : PlayItemTransformer {
        override fun transform(
            playItem: PlayItem,
            callback: (Result<PlayItem>) -> Unit
        ) {
            this@map.transform(playItem) { result ->
                callback(
                    if (result.isSuccess) {
                        // An exception thrown by the mapping function becomes a failed Result
                        // instead of propagating out of the callback.
                        runCatching { transform(result.getOrThrow()) }
                    } else {
                        result
                    }
                )
            }
        }
    }
