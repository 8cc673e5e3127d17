/*
 * Forwards each cue list from the player to the subtitle view of its PlayerViews.
 */
package unnamed

import androidx.media3.common.text.Cue
import androidx.media3.common.Player

class SubtitleListener(val playerViews: PlayerViews) : Player.Listener {
    override fun onCues(cues: List<Cue>) {
        playerViews.textOutput.setCues(cues)
    }
}
