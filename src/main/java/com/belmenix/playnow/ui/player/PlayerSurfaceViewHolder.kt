/*
 * Binds the player's surface views and configures them once, at construction. It keeps the screen
 * on, applies a 16:9 default ratio, routes touches on the zoom frame to a gesture detector and a
 * scale detector, and styles the subtitles. Both detector listeners receive this holder, so they
 * act through its views, vibrator and tapCallback. applyAspectRatio keeps the video and zoom
 * frames at the same ratio.
 */
package com.belmenix.playnow.ui.player

import android.graphics.Color
import android.graphics.Typeface
import android.os.Vibrator
import android.util.TypedValue
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView
import com.belmenix.common.math.Rational
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import java.util.concurrent.TimeUnit

@Suppress("detekt.MagicNumber")
class PlayerSurfaceViewHolder(view: View) {

    var tapCallback: (() -> Unit)? = null

    val videoFrame: AspectRatioFrameLayout = view.findViewById(R.id.surface_view_video)
    val zoomFrame: AspectRatioFrameLayout = view.findViewById(R.id.surface_view_zoom)
    val surfaceView: SurfaceView = view.findViewById(R.id.surface_view)
    val subtitleView: SubtitleView = view.findViewById(R.id.surface_persistent_subtitles)
    /**
     * Declared nullable, so a layout without this view leaves it null.
     */
    val infoText: TextView? = view.findViewById(R.id.surface_info_text)

    /**
     * Null when the system does not provide the service.
     */
    val vibrator: Vibrator? = ContextCompat.getSystemService(view.context, Vibrator::class.java)

    val gestureDetector = GestureDetector(view.context, PlayerGestureListener(this))

    val scaleDetector = ScaleGestureDetector(view.context, PlayerScaleListener(this))

    /**
     * Properties initialize in declaration order, so the views and detectors exist before this
     * block runs.
     */
    init {
        surfaceView.keepScreenOn = true
        applyAspectRatio(DEFAULT_ASPECT_RATIO)
        // Every event goes to both detectors and is reported as consumed, so the frame keeps
        // receiving the rest of each gesture.
        zoomFrame.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            scaleDetector.onTouchEvent(event)
            true
        }
        subtitleView.run {
            val context = view.context
            // Styles embedded in the stream are ignored, so the fixed 23sp bold white text with a
            // drop shadow is used.
            setApplyEmbeddedStyles(false)
            setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 23f)
            setStyle(
                CaptionStyleCompat(
                    Color.WHITE,
                    Color.TRANSPARENT,
                    Color.TRANSPARENT,
                    CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
                    ContextCompat.getColor(context, R.color.transparent_1p2),
                    Typeface.DEFAULT_BOLD,
                )
            )
        }
    }

    fun applyAspectRatio(rational: Rational?) {
        // Null falls back to 16:9, which becomes about 1.778f for both frames.
        val aspectRatio = rational ?: DEFAULT_ASPECT_RATIO
        AppLogger.d(TAG, "Apply aspect ratio: $aspectRatio", null)
        val aspectRatioFloat = aspectRatio.toDouble().toFloat()
        videoFrame.setAspectRatio(aspectRatioFloat)
        zoomFrame.setAspectRatio(aspectRatioFloat)
    }

    companion object {
        private const val TAG = "n7.PlayerSurfaceVH"
        val DEFAULT_ASPECT_RATIO = Rational(16, 9)
        /**
         * Converting milliseconds to milliseconds leaves the value at 50.
         */
        val TAP_DELAY_MILLIS = TimeUnit.MILLISECONDS.toMillis(50L)
    }
}
