/*
 * Reduces a session config result to its play item and hands it to the view model's
 * handlePlayItemResult; a failed result reaches the view model with its exception.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.player.session.SessionConfig as PlaybackSessionConfig

private class PlayItemResultHandler3(private val viewModel: PlayerViewModel) : (Result<PlaybackSessionConfig>) -> Unit {
    override fun invoke(result: Result<PlaybackSessionConfig>) {
        handlePlayItemResult(result)
    }

    fun handlePlayItemResult(result: Result<PlaybackSessionConfig>) {
        viewModel.handlePlayItemResult(result.map { it.playItem })
    }
}
