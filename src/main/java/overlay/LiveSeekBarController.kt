/*
 * Drives a live-capable seek bar and its two labels in two modes. In active mode, set by
 * setTimeSource, the bar spans the live TimeRange in seconds and the labels show clock times.
 * Otherwise the bar spans the media length and the labels show elapsed and total durations.
 * liveRange is stored in either mode, so switching to active can redraw from it. Drag events reach
 * the callbacks wired in init through a ProgressSeekListener.
 */
package overlay

import android.widget.TextView
import org.threeten.bp.jdk8.Jdk8Methods
import app.playnow.callbacks.SwitchingFunction
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.player.ProgressSeekListener
import com.belmenix.playnow.ui.view.LiveSeekBar
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import functions.Action
import functions.ResultCallback
import androidx.core.content.ContextCompat
import app.time.TimeRange
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.Video

class LiveSeekBarController(
 val startLabel: TextView,
 val endLabel: TextView,
 val seekBar: LiveSeekBar,
 val overlay: PlayerOverlayController?
)
{
    /**
     * Placeholder text from a string resource, which both formatters return for a null input.
     */
    private val formatter = startLabel.context.getString(2131952320)
    private val durationFormatter: (Duration?) -> String = ::formatDuration
    private val timeFormatter = org.threeten.bp.format.DateTimeFormatter.ofPattern("HH:mm")
    /**
     * The zone is read once at construction, so clock labels keep that zone even if the device
     * zone later changes.
     */
    private val zone: ZoneId = ZoneId.systemDefault()
    var liveRange: TimeRange<Instant>? = null
    /**
     * True only while the source is live; it decides which labels each update may write.
     */
    var active = false
    var onSeekFinished: Action? = null
    var onSeekChanged: ((Duration) -> Unit)? = null
    var previousLive: Boolean? = null
    var lastPosition: Int = 0

    init
    {
        val seekListener = ProgressSeekListener(ChronoUnit.SECONDS)
        val liveColor = ContextCompat.getColor(startLabel.context, R.color.live_progress)
        seekBar.setOnSeekBarChangeListener(seekListener)
        val onChanged = SwitchingFunction(3, this)
        seekListener.changedListener = { bar, position, fromUser -> onChanged(bar, position, fromUser) }
        // When a drag ends, SeekBarCallback kind 0 runs onSeekFinished and, in active mode, puts
        // the live end time back on the end label.
        val onStopped = SeekBarCallback(this, 0)
        seekListener.trackingListener = { bar -> onStopped(bar) }
        seekBar.setOnSeekBarChangeListener(seekListener)
        seekBar.livePositionColor = liveColor
    }

    fun formatInstant(instant: Instant?): String
    {
        if (instant == null) return formatter
        // Converts the instant to the zone captured above and prints hours and minutes, for
        // example 14:05.
        val time = ZonedDateTime.ofInstant(instant, zone)
        val format = timeFormatter.format(time)
        return format ?: formatter
    }

    fun formatDuration(duration: Duration?): String
    {
        if(duration == null) return formatter

        // Split into hours, minutes and seconds by removing the whole hours and minutes in turn
        var remaining: Duration = duration
        val hours = remaining.toHours()
        val hoursToRemove: Long
        if (hours == Long.MIN_VALUE)
        {
            remaining = remaining.plusSeconds(Jdk8Methods.safeMultiply(Long.MAX_VALUE, 3600))
            hoursToRemove = Jdk8Methods.safeMultiply(1L, 3600)
        }
        else
        {
            // Removes the whole hours as seconds: for 3725 s, hours is 1 and 3600 s are removed,
            // leaving 125 s.
            hoursToRemove = Jdk8Methods.safeMultiply(-hours, 3600)
        }
        var withoutHours = remaining.plusSeconds(hoursToRemove)
        val minutes = withoutHours.toMinutes()
        val minutesToRemove: Long
        if (minutes == Long.MIN_VALUE)
        {
            withoutHours = withoutHours.plusSeconds(Jdk8Methods.safeMultiply(Long.MAX_VALUE, 60))
            minutesToRemove = Jdk8Methods.safeMultiply(1L, 60)
        }
        else
        {
            minutesToRemove = Jdk8Methods.safeMultiply(-minutes, 60)
        }
        // From the 125 s left, minutes is 2 and 120 s are removed, leaving 5 whole seconds;
        // fractions of a second are dropped.
        val withoutMinutes = withoutHours.plusSeconds(minutesToRemove)
        val parts = sequenceOf(hours, minutes, withoutMinutes.seconds).toList()
        val leadingParts = parts.dropLast(2)
        val trailingParts = parts.takeLast(2)
        // Leading zero parts are left out
        val significantLeading = leadingParts.asSequence().dropWhile { it == 0L }
        val firstLeading = significantLeading.firstOrNull()
        // Nonzero hours are written unpadded before the zero-padded minutes and seconds, so 3725 s
        // gives "1:02:05" and 125 s gives "02:05".
        val leadingText = if (firstLeading != null)
        {
            (sequenceOf(firstLeading.toString()) + significantLeading.drop(1).map { it.toString().padStart(2, '0') }.joinToString(":"))
                .filter { it.isNotEmpty() }
                .joinToString(":")
        }
        else
        {
            null
        }
        val trailingText = trailingParts.asSequence().map { it.toString().padStart(2, '0') }.joinToString(":")
        return (sequenceOf<String?>() + leadingText + trailingText)
            .filter { !it.isNullOrEmpty() }
            .joinToString(":")
    }

    fun updateRange(range: TimeRange<Instant>?)
    {
        // The range is kept even when inactive, so setTimeSource can apply it later.
        liveRange = range
        if(!active) return
        startLabel.text = formatInstant(range?.start)
        endLabel.text = formatInstant(liveRange?.end)
        // Bar length is the range's span in whole seconds, so 20:00 to 22:00 gives 7200; with no
        // range it is 0.
        val max = liveRange?.let { Duration.between(it.start, it.end).getSeconds() }?.toInt() ?: 0
        seekBar.max = max
    }

    fun updatePosition(position: Duration?, isLive: Boolean)
    {
        // Outside live mode the start label counts elapsed time.
        if(!active) startLabel.text = formatDuration(position)
        if(active && isLive)
        {
            // In live mode the end label shows the clock time the position reaches: with the range
            // starting at 20:00, a position of 90 s gives 20:01. Milliseconds are split so both
            // seconds and nanoseconds are added to the start. With no range the placeholder is
            // shown; when active but not live, neither label changes.
            val instant = position?.let { startPos ->
                val millis = startPos.toMillis()
                val seconds = millis / 1000L
                val nanoseconds = (millis % 1000L) * 1_000_000L
                liveRange?.start?.plusSeconds(seconds)?.plusNanos(nanoseconds)
            }
            endLabel.text = formatInstant(instant)
        }
    }

    /** Clock labels and the live marker while a live is played (isLive, the triple's second); free seeking otherwise. */
    fun setTimeSource(source: Triple<Boolean?, Boolean?, Video.Type?>?)
    {
        // Only an explicit true makes the controller active; a null triple or a null or false flag
        // leaves free seeking.
        active = source?.second == true
        previousLive = source?.second
        // A thickness of 0 hides the bar's live marker outside live mode.
        seekBar.livePositionThickness = if (active) 6f else 0f
        // Re-applying the stored range refreshes the labels and the bar length for the new mode.
        updateRange(liveRange)
    }

    fun setTimePoints(epg: ExtEpgItem) = updateRange(epg.timeRange)

    fun updateLiveTimePosition(livePosition: Duration?)
    {
        // Moves the live marker to the position in whole seconds (0 when null), then redraws the
        // bar.
        seekBar.liveProgress = livePosition?.seconds?.toInt() ?: 0
        seekBar.invalidate()
    }

    /** In active mode the live range sets the bar's length. */
    fun updateLength(length: Duration?)
    {
        if (active) return
        // Both the bar maximum and the end label follow the media length, so 90 minutes gives a
        // maximum of 5400 and the label "1:30:00".
        seekBar.max = length?.seconds?.toInt() ?: 0
        endLabel.text = formatDuration(length)
    }

    fun updatePosition(position: Duration?)
    {
        // Progress is set in every mode, but the labels change only outside live mode, because
        // isLive is passed as false.
        seekBar.progress = position?.seconds?.toInt() ?: 0
        updatePosition(position, false)
    }

    companion object

}
