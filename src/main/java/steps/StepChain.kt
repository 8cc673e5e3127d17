package steps

import app.playback.PlayItemResolver
import com.belmenix.playnow.player.entity.PlayItem

/**
 * Runs the play-start steps one after another: each gets the item the step before handed on, and
 * a failure skips the steps after it.
 */
internal object StepChain {

    /** Runs [step] on a successful [result]; a failed one goes to [callback] unchanged. */
    fun execute(step: PlayItemResolver, result: Result<Any?>, callback: (Result<Any?>) -> Unit) {
        if (result.isSuccess) {
            step.resolve(result.getOrThrow() as PlayItem, callback)
        } else {
            callback(result)
        }
    }

    /** [first], then [next] on what [first] handed on. */
    fun then(first: PlayItemResolver, next: PlayItemResolver): PlayItemResolver = object : PlayItemResolver {
        override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
            first.resolve(playItem) { result ->
                if (result.isSuccess) next.resolve(result.getOrThrow(), callback) else callback(result)
            }
        }
    }
}
