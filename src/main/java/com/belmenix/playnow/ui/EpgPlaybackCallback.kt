package com.belmenix.playnow.ui

import com.belmenix.playnow.AppLog
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.player.entity.PlayItem

/**
 * Receives the play item resolved for an EPG item that has started (MainActivity.resolveEpg): it
 * is played through MainActivity.handlePlayItemResult, and [onPlaybackStarted] runs once playback
 * was asked for. [fromStart] tells whether the programme was asked for from its beginning.
 */
class EpgPlaybackCallback(
    val activity: MainActivity,
    val item: ExtEpgItem,
    val onPlaybackStarted: (() -> Unit)?,
    val fromStart: Boolean,
) : (Result<PlayItem>) -> Unit {
    override fun invoke(result: Result<PlayItem>) {
        AppLog.d("app.MainActivity", "Resolved EPG item ${item.id} (from start: $fromStart): $result", null)
        activity.handlePlayItemResult(result)
        if (result.isSuccess) {
            onPlaybackStarted?.invoke()
        }
    }
}
