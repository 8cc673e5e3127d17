/*
 * Click handler with two modes. Kind 0 fades the seek controls and bars to transparent, leaving a
 * top bar that is INVISIBLE untouched, and posts a dispatch task on the sliding panel. Any other
 * kind calls showOverlay.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.view.View
import app.dispatch4.DispatchRunnable

class OverlayClickHandler(
    private val overlay: LivePlayerOverlayController,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                overlay.run {
                    seekControls.animate()?.alpha(0f)?.setDuration(200)
                    bottomBar.animate()?.alpha(0f)?.setDuration(200)
                    if (topBar.visibility != View.INVISIBLE) {
                        topBar.animate()?.alpha(0f)?.setDuration(200)
                    }
                    // The 200 ms delay matches the fade duration, so the task runs once the fade
                    // has finished.
                    slidingPanel.postDelayed(DispatchRunnable(15, overlay), 200L)
                }
            }

            else -> overlay.showOverlay()
        }
    }
}
