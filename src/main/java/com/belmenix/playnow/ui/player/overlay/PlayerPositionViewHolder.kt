/*
 * Keeps a seek bar and two text views in step with playback, in one of two modes. In on-demand
 * mode the texts show elapsed position and total length as durations. In live mode they show
 * wall-clock times taken from timeRange, read in the system time zone. The seek bar counts whole
 * seconds. Callers push state through the update methods. User drags come back through the shared
 * SeekingBarChangeListener to onUserSeekListener.
 */
package com.belmenix.playnow.ui.player.overlay

import android.widget.TextView
import com.belmenix.common.android.content.colorFrom
import com.belmenix.playnow.ui.player.SeekingBarChangeListener
import com.belmenix.playnow.ui.view.LiveSeekBar
import com.play.playnow.R
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import rangeutils.toDuration

class PlayerPositionViewHolder(
    val positionText: TextView,
    val lengthText: TextView,
    val progressSeekBar: LiveSeekBar
) {

    private val unknownTimeText: String = positionText.context.getString(R.string.player_empty_time)

    private val playbackTimeFormatter = PlaybackTimeFormatter()

    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    private val seekingBarChangeListener = SeekingBarChangeListener(ChronoUnit.SECONDS)

    private val liveColor = positionText.context.colorFrom(R.color.castControllerLiveIndicator)

    private var displayTimeZone: ZoneId = ZoneId.systemDefault()
    /**
     * Texts and seek bar max refresh only while isLive is true, so set isLive first. For example,
     * a range of 10:00 to 12:00 gives a max of 7200.
     */
    var timeRange: ClosedRange<Instant>? = null
        set(value) {
            field = value
            if (isLive) {
                positionText.text = formatInstant(value?.start)
                lengthText.text = formatInstant(value?.endInclusive)
                setSeekBarMax(value?.let { it.toDuration() })
            }
        }

    var isLive: Boolean = false
        set(value) {
            field = value
            // A thickness of 0 hides the live-position marker outside live mode.
            progressSeekBar.setLivePositionThickness(if (value) 6f else 0f)
        }

    var onUserSeekListener: ((position: Duration) -> Unit)? = null

    var onStopTrackingTouchListener: (() -> Unit)? = null

    companion object {
        private const val TAG = "n7.PlayerPositionVH"
    }

    init {
        progressSeekBar.setOnSeekBarChangeListener(seekingBarChangeListener)
        // Both programmatic and user progress changes refresh the text, but only user drags are
        // passed on as seeks.
        seekingBarChangeListener.setOnProgressChanged { _, value,
                                                        fromUser ->
            applyPositionChange(value, fromUser)
            if (fromUser) {
                onUserSeekListener?.invoke(value)
            }
        }
        seekingBarChangeListener.setOnStopTrackingTouch {
            onStopTrackingTouchListener?.invoke()
            // While dragging, lengthText showed the target time, so it returns to the range end
            // here.
            if (isLive) {
                lengthText.text = formatInstant(timeRange?.endInclusive)
            }
        }
        progressSeekBar.setOnSeekBarChangeListener(seekingBarChangeListener)
        progressSeekBar.setLivePositionColor(liveColor)
    }

    fun updateLength(length: Duration?) {
        // In live mode, timeRange sets the seek bar max and length text, so calls here are
        // ignored.
        if (!isLive) {
            setSeekBarMax(length)
            lengthText.text = formatDuration(length)
        }
    }

    fun updatePosition(position: Duration?) {
        setSeekBarProgress(position)
        applyPositionChange(position, false)
    }

    fun updateLiveProgress(livePosition: Duration?) {
        progressSeekBar.setLiveProgress(livePosition?.toIntSeconds() ?: 0)
    }

    private fun applyPositionChange(
        duration: Duration?,
        fromUser: Boolean
    ) {
        if (!isLive) {
            positionText.text = formatDuration(duration)
        }

        if (isLive && fromUser) {
            // Shows the wall-clock time of the drag target. For example, a start of 10:00 plus
            // 1800 seconds shows 10:30.
            lengthText.text = formatInstant(duration?.let { timeRange?.start?.plus(it) })
        }
    }

    private fun formatInstant(instant: Instant?): String {
        val time = instant?.atZone(displayTimeZone)
        // A null instant, or no range, gives the unknown-time placeholder.
        return time?.let { if (instant != null) timeFormatter.format(it) else null } ?: unknownTimeText
    }

    private fun formatDuration(duration: Duration?): String {
        return duration?.let { playbackTimeFormatter.format(it, 2) } ?: unknownTimeText
    }

    private fun setSeekBarMax(duration: Duration?) {
        progressSeekBar.setMax(duration?.toIntSeconds() ?: 0)
    }

    private fun setSeekBarProgress(duration: Duration?) {
        progressSeekBar.setProgress(duration?.toIntSeconds() ?: 0)
    }

    private fun Duration.toIntSeconds(): Int {
        // Drops the sub-second part, so 90.7 seconds becomes 90.
        return seconds.toInt()
    }
}
