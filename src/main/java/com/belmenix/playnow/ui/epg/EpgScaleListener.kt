/*
 * Handles pinch zoom on the EPG grid. onScaleBegin records the distance from the gesture focus to
 * the top of cellThree. onScale turns that distance into a time shift so the focused time stays
 * under the fingers, and onScaleEnd resets it. Each accepted step is posted to AppExecutor as an
 * EpgOffsetUpdater, which changes refresh and offset together.
 */
package com.belmenix.playnow.ui.epg

import android.util.DisplayMetrics
import android.view.ScaleGestureDetector
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.ui.util.TouchReportingNestedScrollView
import com.belmenix.playnow.ui.view.EpgTimeView
import executor.AppExecutor
import org.threeten.bp.Duration
import java.util.concurrent.TimeUnit

class EpgScaleListener(
    val fragment: EpgFragment
) : ScaleGestureDetector.OnScaleGestureListener {
    var focusOffset: Float = 0.0f

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        focusOffset = (fragment.binding!!.cellThree as TouchReportingNestedScrollView).top - detector.focusY
        // Returning false here rejects a gesture whose span is wider than it is tall, so only
        // mainly vertical pinches zoom.
        return detector.currentSpanY > detector.currentSpanX
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scale = detector.scaleFactor
        AppLogger.w("n7.EpgF", "scale factor $scale", null)
        // Example: with focusOffset -300 px, scale 1.1 and densityDpi 320 (density 2), the shift
        // is -300 × -0.1 / 2 × 60 = 900 seconds.
        val resources = (fragment.binding!!.timeView as EpgTimeView).resources
        // Focus point distance converted to the time offset that keeps it in place after scaling
        val offsetX = Duration.ofSeconds(
            (focusOffset * (1 - scale) / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT) *
                TimeUnit.MINUTES.toSeconds(1L)).toLong()
        )
        // A step that would take the zoom outside the range returned by zoomFactors for the
        // current cellThree height is dropped whole, so neither refresh nor offset moves.
        val newScale = fragment.viewModel.refresh.value!!.toFloat() * scale
        val (min, max) = fragment.zoomFactors((fragment.binding!!.cellThree as TouchReportingNestedScrollView).height)
        if (min <= newScale && newScale <= max) {
            val viewModel = fragment.viewModel
            AppLogger.w("n7.EpgVM", "Scale by $scale; offset: $offsetX", null)
            AppExecutor.instance.execute(EpgOffsetUpdater(viewModel, scale, offsetX))
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        focusOffset = 0.0f
    }
}
