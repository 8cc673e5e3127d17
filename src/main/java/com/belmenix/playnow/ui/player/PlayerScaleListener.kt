/*
 * Turns a pinch into a resize-mode switch on the video frame: pinching in selects mode 0 and
 * spreading out selects mode 4, with a short vibration only when the mode actually changes.
 */
package com.belmenix.playnow.ui.player

import android.view.ScaleGestureDetector

class PlayerScaleListener(val owner: PlayerSurfaceViewHolder) : ScaleGestureDetector.OnScaleGestureListener {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // resize modes: 0 fits the video into the view, 4 zooms it to fill the view
        val scale = if (detector.currentSpan < detector.previousSpan) {
            0
        } else {
            4
        }
        if (owner.videoFrame.resizeMode != scale) {
            owner.vibrator?.vibrate(PlayerSurfaceViewHolder.TAP_DELAY_MILLIS)
            owner.videoFrame.resizeMode = scale
            // Returning false leaves the event unhandled, so the detector keeps accumulating span
            // from the last handled event.
            return false
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        //nothing
    }
}
