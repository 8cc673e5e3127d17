/*
 * Handles previous and next episode lookups and playback results, with params choosing the branch.
 * A found episode updates tracking data and asks the play item resolver to play it, passing its
 * result to the callback. A missing episode ends loading through onLoadCompleted(true). The result
 * branch delivers to the callback on the main thread.
 */
package com.belmenix.playnow.ui.player

import app.functions.ResultCallback
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import kotlin.Result
import com.belmenix.common.util.concurrent.runOnMainThread

class PlayerNavigationCallback(
    private val viewModel: PlayerViewModel,
    private val callback: (Result<Any?>) -> Unit,
    private val params: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) = when (params) {
        0 -> onPreviousEpisode(p1 as VodEpisodeDigest?)
        1 -> onNextEpisode(p1 as VodEpisodeDigest?)
        else -> invoke(p1 as Result<Any?>)
    }

    private fun onPreviousEpisode(episode: VodEpisodeDigest?) {
        AppLogger.i("n7.PlayerVM", "previousEpisode end $episode", null)
        if (episode != null) {
            viewModel.updateTrackingData(episode)
            // The only difference from onNextEpisode is this flag: false here, true there.
            viewModel.playItemResolver.play(episode, false, ResultCallback { callback(it as Result<Any?>) })
        } else {
            viewModel.onLoadCompleted?.invoke(true)
        }
    }

    private fun onNextEpisode(episode: VodEpisodeDigest?) {
        AppLogger.i("n7.PlayerVM", "nextEpisode end $episode", null)
        if (episode != null) {
            viewModel.updateTrackingData(episode)
            viewModel.playItemResolver.play(episode, true, ResultCallback { callback(it as Result<Any?>) })
        } else {
            viewModel.onLoadCompleted?.invoke(true)
        }
    }

    @JvmName("invokeResult")
    private operator fun invoke(result: Result<Any?>) {
        // Hopping to the main thread lets the callback touch views or set LiveData values
        // directly.
        runOnMainThread {
            callback(result)
        }
    }
}
