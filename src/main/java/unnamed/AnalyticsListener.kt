/*
 * Extends the media3 EventLogger so its logging stays in place, and forwards selected playback
 * events to value holders on the renderer through postValue. Each value is posted rather than set
 * directly, so these callbacks can arrive on any thread. Dropped frames, load errors, the video
 * bitrate at load start and the frame processing offset are each passed to a separate renderer
 * field. Only onLoadStarted and onVideoFrameProcessingOffset skip the super call.
 */
package unnamed

import java.io.IOException
import com.belmenix.playnow.player.renderer.exoplayer.EventData

class AnalyticsListener(val renderer: ExoPlayerRenderer) : androidx.media3.exoplayer.util.EventLogger() {

    /**
     * Adds nothing of its own and only keeps EventLogger's handling of audio underruns.
     */
    override fun onAudioUnderrun(
        eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime,
        bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long,
    ) {
        super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs)
    }

    override fun onDroppedVideoFrames(eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
        // Publishes the dropped frame count together with elapsedMs and the event's realtime.
        renderer.droppedFramesData.postValue(EventData(droppedFrames, elapsedMs, eventTime.realtimeMs))
    }

    override fun onLoadError(
        eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, loadEventInfo: androidx.media3.exoplayer.source.LoadEventInfo,
        mediaLoadData: androidx.media3.exoplayer.source.MediaLoadData, error: IOException,
        wasCanceled: Boolean,
    ) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
        // The load info, media data, error and cancel flag are joined into one line of text, so
        // observers of debugInfo get a string and not the objects.
        renderer.debugInfo.postValue(
            "LoadEventInfo: $loadEventInfo, MediaLoadData: $mediaLoadData," +
                    " Error: $error, WasCanceled: $wasCanceled",
        )
    }

    override fun onLoadStarted(eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, loadEventInfo: androidx.media3.exoplayer.source.LoadEventInfo, mediaLoadData: androidx.media3.exoplayer.source.MediaLoadData) {
        // Only a video load publishes the format's bitrate.
        if (mediaLoadData.trackType == androidx.media3.common.C.TRACK_TYPE_VIDEO) {
            val format: androidx.media3.common.Format? = mediaLoadData.trackFormat
            // A null track format posts null rather than skipping the post, and media3 reports an
            // unknown bitrate as Format.NO_VALUE.
            renderer.videoBitrateData.postValue(format?.bitrate)
        }
    }

    override fun onVideoFrameProcessingOffset(eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {
        // Both numbers go out as one line of text for the rendering info display.
        renderer.renderingInfo.postValue("TotalProcessingOffsetUs: $totalProcessingOffsetUs, FrameCount: $frameCount")
    }

}
