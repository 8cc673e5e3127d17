package com.belmenix.playnow.ui.player.overlay

import android.widget.SeekBar
import com.belmenix.playnow.ui.player.ProgressSeekListener
import com.belmenix.playnow.ui.view.LiveSeekBar
import org.threeten.bp.Duration

/**
 * A playback time as hours, minutes and seconds joined by ":". The last [alwaysShown] parts always
 * show, two digits each; a part before them shows only from the first non-zero one
 * (1 h 5 min 7 s gives "1:05:07", 5 min 7 s gives "05:07"), as LiveSeekBarController.formatDuration.
 */
class PlaybackTimeFormatter {
    fun format(duration: Duration, alwaysShown: Int): String {
        val parts = listOf(duration.toHours(), duration.toMinutes() % 60, duration.seconds % 60)
        val leading = parts.dropLast(alwaysShown).dropWhile { it == 0L }
        return (leading.take(1).map { it.toString() } +
            (leading.drop(1) + parts.takeLast(alwaysShown)).map { it.toString().padStart(2, '0') })
            .joinToString(":")
    }
}

/** The live position mark of the bar (PlayerPositionViewHolder's setter names). */
internal fun LiveSeekBar.setLivePositionThickness(thickness: Float) { livePositionThickness = thickness }
internal fun LiveSeekBar.setLivePositionColor(color: Int) { livePositionColor = color }
internal fun LiveSeekBar.setLiveProgress(progress: Int) { liveProgress = progress }

/** The seek listener's two callbacks under PlayerPositionViewHolder's names. */
internal fun ProgressSeekListener.setOnProgressChanged(listener: (SeekBar, Duration, Boolean) -> Unit) { changedListener = listener }
internal fun ProgressSeekListener.setOnStopTrackingTouch(listener: (SeekBar?) -> Unit) { trackingListener = listener }
