package com.belmenix.playnow.ui

import androidx.work.LiveDataHelpers
import app.talvovex.PlaybackRules
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.player.entity.PlayItem
import org.threeten.bp.Instant
import rating.RatingSteps
import steps.StepChain

/**
 * Receives the play item resolved for an EPG item that has started (MainActivity.resolveEpg): an
 * adults-only programme that is not on now needs the adult's confirmation, the stored position is
 * applied, and the item is played through MainActivity.handlePlayItemResult (the rating and
 * continuation steps of the EPG play chain, which stays out). [onPlaybackStarted]
 * runs once playback was asked for. [fromStart] tells whether the programme was asked for from its
 * beginning.
 */
class EpgPlaybackCallback(
    val activity: MainActivity,
    val item: ExtEpgItem,
    val onPlaybackStarted: (() -> Unit)?,
    val fromStart: Boolean,
) : (Result<PlayItem>) -> Unit {
    override fun invoke(result: Result<PlayItem>) {
        AppLog.d("app.MainActivity", "Resolved EPG item ${item.id} (from start: $fromStart): $result", null)
        val fragmentManager = activity.supportFragmentManager
        val steps = StepChain.then(
            RatingSteps.ratingStep(activity, fragmentManager, PlaybackRules.isAdult(item.rating) && !item.isOn(Instant.now())),
            LiveDataHelpers.storedPositionResolver(activity, fragmentManager, item.title, item.duration),
        )
        StepChain.execute(steps, result, activity::handlePlayItemResult)
        if (result.isSuccess) {
            onPlaybackStarted?.invoke()
        }
    }
}
