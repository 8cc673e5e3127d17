/*
 * Attached to the renderer's media sources, it turns each failed load into a warning on the
 * renderer's logger, giving the failed URI, whether the load was canceled and the exception. It
 * reacts to no other load event.
 */
package unnamed

import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import java.io.IOException

/** Logs the failed loads of the renderer's media sources. */
class MediaSourceLogger(private val renderer: ExoPlayerRenderer) : MediaSourceEventListener {
    /**
     * Only logs: the error is neither rethrown nor acted on here.
     */
    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) {
        renderer.logger.warn("n7.ExoPlayerRenderer", "Load error: ${loadEventInfo.uri}, canceled: $wasCanceled", error)
    }
}
