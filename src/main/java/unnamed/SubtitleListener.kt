package unnamed

import androidx.media3.common.text.Cue
import o0.M_2

/**
 * Each cue list replaces the cues shown in the owning views' subtitle view.
 */
class SubtitleListener(val playerViews: PlayerViews) : M_2 {
    override fun onCues(cues: List<Cue>) {
        val pv: PlayerViews = playerViews
        pv.textOutput.setCues(cues)
    }
}
