/*
 * Draws a vertical EPG time ruler whose height stands for the span from startTime to endTime.
 * onMeasure sets that height to the span in pixels times timeScale. onDraw paints a background
 * strip, an HH:mm label at each full hour, half- and quarter-hour ticks, and a line at
 * currentTime. Every vertical position comes from the time elapsed since startTime, scaled by
 * timeScale, so labels, ticks and the current-time line stay aligned when the scale changes. The
 * scale setter requests a new layout, while the colour, size and currentTime setters only redraw.
 */
package com.belmenix.playnow.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import app.util2.dpToPx
import app.util2.toMinutesFloat
import app.util2.durationToPx

class EpgTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0, 0) {

    companion object

    /**
     * Hour labels use 24-hour HH:mm with a Polish locale, for example 14:00.
     */
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.forLanguageTag("pl"))

    private val backgroundPaint = Paint()

    private val tickPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = dpToPx(1f)
        flags = Paint.ANTI_ALIAS_FLAG
    }

    private val textPaint = Paint().apply {
        color = Color.WHITE
        textSize = dpToPx(12f)
        flags = Paint.ANTI_ALIAS_FLAG
        textAlign = Paint.Align.CENTER
    }

    private val currentTimePaint = Paint().apply {
        color = Color.RED
        strokeWidth = dpToPx(1f)
        flags = Paint.ANTI_ALIAS_FLAG
    }

    private fun dpToPx(dpValue: Float): Float = resources.dpToPx(dpValue)

    val timeFrame: Duration
        get() = Duration.between(startTime, endTime)

    /**
     * The default range runs from today's midnight to the next midnight, 24 hours. These are plain
     * properties, so a new range shows only when the view is next measured and drawn.
     */
    var startTime: LocalDateTime = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS)
    var endTime: LocalDateTime = startTime.plusDays(1)

    /**
     * The height set in onMeasure depends on the scale, so this setter requests layout rather than
     * only a redraw.
     */
    var timeScale: Float = 1f
        set(value) {
            field = value
            requestLayout()
        }

    var timelineWidth: Float = dpToPx(30f)
    var primaryTickWidth: Float = dpToPx(20f)
    var secondaryTickWidth: Float = dpToPx(20f)

    /**
     * A new current time only moves the line, so a redraw is enough.
     */
    var currentTime: LocalDateTime = LocalDateTime.now()
        set(value) {
            field = value
            invalidate()
        }

    init {
        height
    }

    /**
     * These are the pixels for one hour at scale 1, read once at construction; onDraw multiplies
     * them by timeScale.
     */
    private val hourWidth: Float = resources.durationToPx(Duration.ofHours(1))

    var currentTimeColor: Int
        get() = currentTimePaint.color
        set(value) {
            currentTimePaint.color = value
            invalidate()
        }

    var currentTimeWidth: Float
        get() = currentTimePaint.strokeWidth
        set(value) {
            currentTimePaint.strokeWidth = value
            invalidate()
        }

    var timelineBackgroundColor: Int
        get() = backgroundPaint.color
        set(value) {
            backgroundPaint.color = value
            invalidate()
        }

    var timelineTextColor: Int
        get() = textPaint.color
        set(value) {
            textPaint.color = value
            invalidate()
        }

    var timelineTextSize: Float
        get() = textPaint.textSize
        set(value) {
            textPaint.textSize = value
            invalidate()
        }

    var timelineTickColor: Int
        get() = tickPaint.color
        set(value) {
            tickPaint.color = value
            invalidate()
        }

    var timelineTickThickness: Float
        get() = tickPaint.strokeWidth
        set(value) {
            tickPaint.strokeWidth = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Rysowanie tła
        canvas.drawRect(
            0f,
            0f,
            timelineWidth,
            height.toFloat(),
            backgroundPaint
        )

        // Pełna godzina przed początkiem zakresu
        val start = startTime.minusHours(1).truncatedTo(ChronoUnit.HOURS)
        // The loop covers timeFrame plus one hour, starting from the full hour before startTime,
        // and fractional hours are truncated. For example, startTime 00:00 with a 24-hour frame
        // gives start 23:00 the day before and end 25 hours later, at 00:00 after the range. That
        // visits 26 hours, and the first one lies above the top edge.
        val end = start.plusHours((timeFrame.seconds.toFloat() / TimeUnit.HOURS.toSeconds(1) + 1).toLong())

        val hourWidth = hourWidth * timeScale
        // Ticks fall at half past, quarter past and quarter to each hour; at 120 px per hour they
        // sit 60, 30 and 90 px below the hour.
        val primaryTickInterval = hourWidth / 2
        val secondaryTickInterval = hourWidth / 4

        generateSequence(start) { it.plusHours(1) }
            .takeWhile { !it.isAfter(end) }
            .forEach { time ->
                val hourOffset = resources.durationToPx(Duration.between(startTime, time)) * timeScale

                // The baseline drops by a third of the text size so the label sits near the hour.
                // The label one hour after start moves 8 dp further down and the one at end 8 dp
                // up, toward the inside of the view.
                val offset = hourOffset + timelineTextSize / 3

                // Rysowanie czasu
                if (time == start.plusHours(1)) {
                    // Rysowanie początkowej etykiety czasu
                    canvas.drawText(
                        timeFormatter.format(time),
                        timelineWidth / 2,
                        offset + dpToPx(8f),
                        textPaint
                    )
                } else if (time == end) {
                    // Rysowanie końcowej etykiety czasu
                    canvas.drawText(
                        timeFormatter.format(time),
                        timelineWidth / 2,
                        offset - dpToPx(8f),
                        textPaint
                    )
                } else {
                    // Rysowanie normalnej etykiety czasu
                    canvas.drawText(
                        timeFormatter.format(time),
                        timelineWidth / 2,
                        offset,
                        textPaint
                    )
                }

                // Rysowanie głównych kresek
                val primaryTickStart = (timelineWidth - primaryTickWidth) / 2
                // Ticks are centred in the strip: with a 30 dp strip and a 20 dp tick, a tick runs
                // from 5 dp to 25 dp.
                canvas.drawLine(
                    primaryTickStart,
                    hourOffset + primaryTickInterval,
                    primaryTickStart + primaryTickWidth,
                    hourOffset + primaryTickInterval,
                    tickPaint
                )

                // Rysowanie drugorzędnych kresek
                val secondaryTickStart = (timelineWidth - secondaryTickWidth) / 2
                canvas.drawLine(
                    secondaryTickStart,
                    hourOffset + secondaryTickInterval,
                    secondaryTickStart + secondaryTickWidth,
                    hourOffset + secondaryTickInterval,
                    tickPaint
                )

                canvas.drawLine(
                    secondaryTickStart,
                    hourOffset + primaryTickInterval + secondaryTickInterval,
                    secondaryTickStart + secondaryTickWidth,
                    hourOffset + primaryTickInterval + secondaryTickInterval,
                    tickPaint
                )
            }

        // Rysowanie kreski czasu bieżącego
        val currentOffset = dpToPx(toMinutesFloat(Duration.between(startTime, currentTime)) * timeScale)
        canvas.drawLine(
            0f,
            currentOffset,
            width.toFloat(),
            currentOffset,
            currentTimePaint
        )
    }

    /**
     * The parent's width spec is kept, but the height is forced to exactly the whole frame in
     * pixels times timeScale, rounded. For example, if an hour maps to 120 px, 24 hours at scale
     * 0.5 give 1440 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec((resources.durationToPx(timeFrame) * timeScale).roundToInt(), MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
