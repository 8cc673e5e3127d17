/*
 * Wraps a Result callback so that one step runs before the caller's callback does. Post counts
 * successful playback starts in the rate storage, and Pre loads the PlayItem carried in a result.
 * Each wrapper holds the view model, a result fixed when it is built and the callback, and is
 * itself the function invoked later with a second outcome t.
 */
package com.belmenix.playnow.ui.player

import android.util.Log
import app.playnow.callbacks.AgreementTextFormatter
import com.belmenix.playnow.player.entity.PlayItem
import ratemodule.RateModuleStorage

sealed class PlaybackStartCallback(
    protected val viewModel: PlayerViewModel,
    protected val result: Result<Any?>,
    protected val callback: (Result<Any?>) -> Unit
) : (Result<Any?>) -> Unit {

    /**
     * Counts a successful playback start, then hands [result] to [callback].
     */
    class Post(
        viewModel: PlayerViewModel,
        callback: (Result<Any?>) -> Unit,
        result: Result<Any?>
    ) : PlaybackStartCallback(viewModel, result, callback) {
        override fun invoke(t: Result<Any?>) {
            if (t.isSuccess) {
                val storage = viewModel.rateModule as RateModuleStorage
                Log.d("acme.RateModuleStorage", "Incremented playback start counter")
                // A counter with no value yet counts as 0, so the first successful start stores 1,
                // and a stored 4 becomes 5.
                val counterValue = (storage.playbackStartCounter.value ?: 0) + 1
                storage.playbackStartCounterPreference.set(counterValue)
                storage.playbackStartCounter.value = counterValue
            }
            // Runs whether or not t succeeded, and forwards the result held since construction
            // rather than t.
            callback.invoke(result)
        }
    }

    /**
     * On success, loads the item held in [result]; every failure is passed on to [callback].
     */
    class Pre(
        viewModel: PlayerViewModel,
        result: Result<Any?>,
        callback: (Result<Any?>) -> Unit
    ) : PlaybackStartCallback(viewModel, result, callback) {
        override fun invoke(t: Result<Any?>) {
            if (t.isSuccess) {
                when {
                    // Reached only when t succeeded. A failed held result becomes a new failure
                    // with the same exception. Otherwise the held value must be a PlayItem, and
                    // loadItem's answer reaches callback wrapped as a success.
                    result.isFailure ->
                        AgreementTextFormatter.deliverResult(Result.failure(result.exceptionOrNull()!!), callback)

                    else -> viewModel.loadItem(result.getOrThrow() as PlayItem, false) { started -> callback(Result.success(started)) }
                }
            }
            // A failed t sends its exception on the same path, so each call starts exactly one of
            // the three deliveries.
            t.takeIf { it.isFailure }?.exceptionOrNull()
                ?.let { AgreementTextFormatter.deliverResult(Result.failure(it), callback) }
        }
    }
}
