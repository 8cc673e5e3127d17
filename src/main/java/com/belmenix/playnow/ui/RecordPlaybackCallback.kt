package com.belmenix.playnow.ui

import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.player.entity.PlayItem

/**
 * Receives the play item resolved for a recording (MainActivity.playRecord): it is played through
 * MainActivity.handlePlayItemResult, and [onPlaybackStarted] runs once playback was asked for.
 */
class RecordPlaybackCallback(
    val activity: MainActivity,
    val recordItem: RecordItem,
    val onPlaybackStarted: (() -> Unit)?,
    val kind: Int,
) : (Result<PlayItem>) -> Unit {
    override fun invoke(result: Result<PlayItem>) {
        activity.handlePlayItemResult(result)
        if (result.isSuccess) {
            onPlaybackStarted?.invoke()
        }
    }
}
