package chain

import app.playback.PlayItemResolver
import com.belmenix.playnow.model.playitem.PlayItemTransformer
import com.belmenix.playnow.player.entity.PlayItem
import gating.PlayItemInterceptor
import steps.StepChain

/*
 * The play-start steps joined one after another, as steps.StepChain joins them: each gets the item
 * the step before handed on, and a failure skips the steps after it.
 * Its steps come in the three step types of this program (resolvers, transformers, interceptors).
 */

/** [next] runs on what this step handed on. */
internal fun PlayItemResolver.flatMap(next: PlayItemResolver): PlayItemResolver = StepChain.then(this, next)

internal fun PlayItemResolver.flatMap(next: PlayItemTransformer): PlayItemResolver = flatMap(next.asStep())

internal fun PlayItemResolver.flatMap(next: PlayItemInterceptor): PlayItemResolver = flatMap(object : PlayItemResolver {
    override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) = next.intercept(playItem, callback)
})

/** Runs the steps on a successful [result]; a failed one goes to [callback] unchanged. */
internal fun PlayItemResolver.execute(result: Result<Any?>, callback: (Result<Any?>) -> Unit) =
    StepChain.execute(this, result, callback)

/** A transformer as a step of the chain. */
internal fun PlayItemTransformer.asStep(): PlayItemResolver = object : PlayItemResolver {
    override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) = transform(playItem, callback)
}
