/*
 * Looks up the player overlay's icons and seek-bar container by id, then builds a
 * LiveSeekBarController over that container's two labels and seek bar.
 */
package raltelin

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.belmenix.playnow.ui.util.TouchReportingRelativeLayout
import com.belmenix.playnow.ui.view.LiveSeekBar

import overlay.LiveSeekBarController
import overlay.PlayerOverlayController

class OverlayViewHolder(playerOverlay: TouchReportingRelativeLayout) : PlayerOverlayController(playerOverlay) {
    val primaryIcon: ImageView? = playerOverlay.findViewById(2131362854)
    val secondaryIcon: ImageView? = playerOverlay.findViewById(2131362742)
    val controlsContainer2: ViewGroup = playerOverlay.findViewById(2131362839)
    val controls: LiveSeekBarController

    /**
     * controls is assigned here because it needs views found through controlsContainer2; the seek
     * bar's live-position thickness is then set to zero.
     */
    init {
        val startLabel = controlsContainer2.findViewById<TextView>(2131362832)
        val endLabel = controlsContainer2.findViewById<TextView>(2131362831)
        val seekBar = controlsContainer2.findViewById<LiveSeekBar>(2131362833)
        controls = LiveSeekBarController(startLabel, endLabel, seekBar, this)
        seekBar.livePositionThickness = 0.0f
    }

    companion object {
    }
}
