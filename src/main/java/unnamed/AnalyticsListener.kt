package unnamed

import java.io.IOException
import playback.DroppedFramesInfo

/**
 * Logs player events through the base class and passes selected ones on to the renderer's live
 * data.
 */
class AnalyticsListener(val renderer: ExoPlayerRenderer) : P0.a_2() {

    override fun onAudioUnderrun(
        eventTime: w0.a_2,
        i: Int, j: Long, j2: Long,
    ) {
        val b = b(
            eventTime,
            "audioTrackUnderrun",
            "$i, $j, $j2",
            null as Throwable?,
        )
        androidx.media3.common.util.Log.e(a, b)
    }

    override fun onDroppedVideoFrames(eventTime: w0.a_2, i: Int, j: Long) {
        g(eventTime, "droppedFrames", i.toString())
        // Publishes the dropped frame count together with j and the event time's a field.
        renderer.positionData.postValue(DroppedFramesInfo(j, eventTime.a, i))
    }

    override fun onLoadError(
        eventTime: w0.a_2, loadEventInfo: J0.s_2,
        mediaLoadData: J0.x_2, error: IOException,
        wasCanceled: Boolean,
    ) {
        val s = b(
            eventTime,
            "internalError",
            "loadError",
            error,
        )
        androidx.media3.common.util.Log.e(a, s)
        // Every load error is published as text, including cancelled loads.
        renderer.tunnelingData.postValue(
            "LoadEventInfo: $loadEventInfo, MediaLoadData: $mediaLoadData," +
                    " Error: $error, WasCanceled: $wasCanceled",
        )
    }

    override fun onLoadStarted(eventTime: w0.a_2, loadEventInfo: J0.s_2, mediaLoadData: J0.x_2) {
        val i: Int = mediaLoadData.b
        // Track type 2 is video: publish the format's bitrate.
        if (i == 2) {
            val videoBitrate = renderer.videoBitrateData
            val format: androidx.media3.common.b_2? = mediaLoadData.c
            // A null format publishes null.
            videoBitrate.i(format?.K)
        }
    }

    override fun onVideoFrameProcessingOffset(eventTime: w0.a_2, l: Long, i: Int) {
        // Published as one formatted text line.
        renderer.playStateData.i("TotalProcessingOffsetUs: $l, FrameCount: $i")
    }

}
