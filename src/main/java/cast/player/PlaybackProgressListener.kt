package cast.player

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.threeten.bp.Duration

/**
 * Publishes the progress and duration reported by the cast client to
 * [ChromeCastRenderer.bufferedData] and [ChromeCastRenderer.lengthData].
 */
internal class PlaybackProgressListener(public val owner: ChromeCastRenderer) :
    RemoteMediaClient.ProgressListener {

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
