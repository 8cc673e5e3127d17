package unnamed

import java.io.IOException
import com.belmenix.playnow.player.renderer.exoplayer.EventData

/**
 * Logs player events through the base class and passes selected ones on to the renderer's live
 * data.
 */
class AnalyticsListener(val renderer: ExoPlayerRenderer) : androidx.media3.exoplayer.util.EventLogger() {

    override fun onAudioUnderrun(
        eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime,
        i: Int, j: Long, j2: Long,
    ) {
        super.onAudioUnderrun(eventTime, i, j, j2)
    }

    override fun onDroppedVideoFrames(eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, i: Int, j: Long) {
        super.onDroppedVideoFrames(eventTime, i, j)
        // Publishes the dropped frame count together with j and the event time's a field.
        renderer.positionData.postValue(EventData(i, j, eventTime.realtimeMs))
    }

    override fun onLoadError(
        eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, loadEventInfo: androidx.media3.exoplayer.source.LoadEventInfo,
        mediaLoadData: androidx.media3.exoplayer.source.MediaLoadData, error: IOException,
        wasCanceled: Boolean,
    ) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
        // Every load error is published as text, including cancelled loads.
        renderer.tunnelingData.postValue(
            "LoadEventInfo: $loadEventInfo, MediaLoadData: $mediaLoadData," +
                    " Error: $error, WasCanceled: $wasCanceled",
        )
    }

    override fun onLoadStarted(eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, loadEventInfo: androidx.media3.exoplayer.source.LoadEventInfo, mediaLoadData: androidx.media3.exoplayer.source.MediaLoadData) {
        val i: Int = mediaLoadData.trackType
        // Track type 2 is video: publish the format's bitrate.
        if (i == 2) {
            val videoBitrate = renderer.subtitleData
            val format: androidx.media3.common.Format? = mediaLoadData.trackFormat
            // A null format publishes null.
            videoBitrate.postValue(format?.bitrate)
        }
    }

    override fun onVideoFrameProcessingOffset(eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, l: Long, i: Int) {
        // Published as one formatted text line.
        renderer.audioData.postValue("TotalProcessingOffsetUs: $l, FrameCount: $i")
    }

}
