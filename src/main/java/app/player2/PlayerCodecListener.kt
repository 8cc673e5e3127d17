/*
 * Listens to ExoPlayer analytics events and publishes the active audio and video decoders and the
 * current DASH manifest as LiveData. Input-format callbacks record the last sample MIME type for
 * each track kind. The decoder-initialized callbacks use it to look up the device's MediaCodecInfo
 * for the decoder name, and post a CodecInfo only when a match is found. Manifest publishing needs
 * playerRef set to the player; until then, load and playing-state events post nothing.
 */
package app.player2

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.common.Format
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.analytics.AnalyticsListener
import java.lang.ref.WeakReference

class PlayerCodecListener : AnalyticsListener {
    /**
     * Values are sent with postValue, so callbacks may run off the main thread, and observers see
     * only the latest of several quick posts.
     */
    val videoDecoderInfo = MutableLiveData<CodecInfo?>()
    val audioDecoderInfo = MutableLiveData<CodecInfo?>()

    /**
     * DASH manifest of the currently played media item.
     */
    val currentMediaItem = MutableLiveData<androidx.media3.exoplayer.dash.manifest.DashManifest?>()
    /**
     * Held weakly so this listener does not keep the player alive; starts empty.
     */
    var playerRef = WeakReference<ExoPlayer?>(null)

    fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        codecDetails: MediaCodecInfo?,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        // With no matching codec details nothing is posted, and observers keep the previous
        // decoder.
        codecDetails?.let {
            audioDecoderInfo.postValue(
                CodecInfo(
                    decoderName = decoderName,
                    mediaCodecInfo = codecDetails
                )
            )
        }
    }

    fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        codecDetails: MediaCodecInfo?,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        Log.d("n7.ExoCodecListener", "onVideoDecoderInitialized: $decoderName")
        codecDetails?.let {
            videoDecoderInfo.postValue(
                CodecInfo(
                    decoderName = decoderName,
                    mediaCodecInfo = codecDetails
                )
            )
        }
    }

    /** The sample types of the last audio and video formats, to find an initialized decoder's MediaCodecInfo by its name. */
    private var audioMimeType: String? = null
    private var videoMimeType: String? = null

    /**
     * Only the MIME type is kept; a format without one sets it to null, which skips the next codec
     * lookup.
     */
    override fun onAudioInputFormatChanged(eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        audioMimeType = format.sampleMimeType
    }

    override fun onVideoInputFormatChanged(eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        videoMimeType = format.sampleMimeType
    }

    /**
     * The framework callback gives only the decoder name, so the MediaCodecInfo is looked up
     * before delegating to the overload above.
     */
    override fun onAudioDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) =
        onAudioDecoderInitialized(eventTime, decoderName, codecInfo(audioMimeType, decoderName), initializedTimestampMs, initializationDurationMs)

    /**
     * The lookup asks MediaCodecUtil for non-secure, non-tunneling decoders of the recorded MIME
     * type, ignores query failures and picks the first entry whose name equals decoderName.
     */
    override fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) =
        onVideoDecoderInitialized(eventTime, decoderName, codecInfo(videoMimeType, decoderName), initializedTimestampMs, initializationDurationMs)

    /** The device's decoder [decoderName] for [mimeType]; null when unknown. */
    private fun codecInfo(mimeType: String?, decoderName: String): MediaCodecInfo? =
        mimeType?.let { runCatching { MediaCodecUtil.getDecoderInfos(it, false, false) }.getOrNull() }
            ?.firstOrNull { it.name == decoderName }

    /**
     * Logging only; the posted video decoder value is not cleared on release.
     */
    override fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String) {
        Log.d("n7.ExoCodecListener", "onVideoDecoderReleased: $decoderName")
    }

    override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {
        Log.e("n7.ExoCodecListener", "onVideoCodecError: $videoCodecError")
    }

    override fun onLoadCompleted(
        eventTime: EventTime, loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        // A cleared or unset reference skips the update.
        playerRef.get()?.let { player ->
            val exoPlayer = player
            val timeline: Timeline = exoPlayer.currentTimeline
            // An empty timeline has no window, so no manifest is read; otherwise the current
            // window's manifest is taken with a zero default-position projection.
            val trackGroups = if (timeline.isEmpty) {
                null
            } else {
                timeline.getWindow(exoPlayer.currentMediaItemIndex, Timeline.Window(), 0).manifest
            }

            // Only DASH manifests are published; any other object is ignored.
            if (trackGroups != null) {
                (trackGroups as? androidx.media3.exoplayer.dash.manifest.DashManifest)?.let { dashManifest ->
                    currentMediaItem.postValue(dashManifest)
                }
            }
        }
    }

    /**
     * Repeats the manifest check on every play/pause change, posting the same manifest again even
     * when it has not changed.
     */
    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
        Log.d("n7.ExoCodecListener", "onIsPlayingChanged")
        playerRef.get()?.let { player ->
            val exoPlayer = player
            val timeline: Timeline = exoPlayer.currentTimeline
            val trackGroups = if (timeline.isEmpty) {
                null
            } else {
                timeline.getWindow(exoPlayer.currentMediaItemIndex, Timeline.Window(), 0).manifest
            }

            if (trackGroups != null) {
                (trackGroups as? androidx.media3.exoplayer.dash.manifest.DashManifest)?.let { dashManifest ->
                    currentMediaItem.postValue(dashManifest)
                }
            }
        }
    }

    companion object {
    }
}
