package cast.player

import L3.d_2
import org.threeten.bp.Duration

/**
 * Publishes the progress and duration reported by the cast client to
 * [ChromeCastRenderer.bufferedData] and [ChromeCastRenderer.lengthData].
 */
public class PlaybackProgressListener(public val owner: ChromeCastRenderer) :
    d_2 {

    /**
     * Progress is stored as the buffered value and the total duration as the length.
     */
    override fun onProgressUpdated(
        progressMsec: Long,
        durationMsec: Long,
    ): Unit = owner.run {
        bufferedData.setValue(Duration.ofMillis(progressMsec))
        lengthData.setValue(Duration.ofMillis(durationMsec))
    }
}
