/*
 * Registered as a load listener on a DASH source, it sets that source's manifest URI back to the
 * fixed URI it was built with each time a load finishes, so the stored URI returns to that URI
 * after any change during loading.
 */
package unnamed

import android.net.Uri
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener

/** After each completed load, points the manifest back at the source URL (ATDS redirects). */
class ManifestUriRestorer(private val mediaSource: DashMediaSource, private val uri: Uri) : MediaSourceEventListener {
    /**
     * Runs for every completed load reported to this listener; the load's details are ignored and
     * the same URI is set each time.
     */
    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
    ) {
        mediaSource.replaceManifestUri(uri)
    }
}
