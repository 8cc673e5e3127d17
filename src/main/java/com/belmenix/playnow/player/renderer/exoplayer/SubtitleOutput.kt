package com.belmenix.playnow.player.renderer.exoplayer

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.ui.SubtitleView

/**
 * Shows the player's subtitle cues on [view]. Two outputs for the same view are equal, so the
 * one added to the player can be removed with a new instance.
 */
internal data class SubtitleOutput(val view: SubtitleView) : Player.Listener {
    override fun onCues(cueGroup: CueGroup) {
        view.setCues(cueGroup.cues)
    }
}
