/*
 * Callback for a save result: on success it hands the model, iter and session callback to
 * playEpisode; on failure it sends the exception to that callback.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.player.session.SessionConfig as PlaybackSessionConfig

private class EpisodeResultHandler(
    private val model: PlayerViewModel,
    private val iter: Any?,
    private val callback: (Result<PlaybackSessionConfig>) -> Unit,
) : (Result<Boolean>) -> Unit {
    override fun invoke(saveResult: Result<Boolean>) = onEpisodeResult(saveResult)

    private fun onEpisodeResult(saveResult: Result<Boolean>) {
        if (saveResult.isSuccess) {
            saveResult.getOrNull()
            playEpisode(model, iter, callback)
        }
        // A Result is either a success or a failure, so only one branch runs.
        saveResult.exceptionOrNull()?.let {
            callback(Result.failure(it))
        }
    }
}
