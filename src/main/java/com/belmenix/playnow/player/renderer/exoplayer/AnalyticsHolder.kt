/*
 * Keeps the latest video and audio input formats, the decoders opened for them and the DASH
 * manifest as LiveData, fed by the player's analytics callbacks. Decoder lookups and the manifest
 * read the player given to attach, and post null until it has been attached. Every update is
 * posted, so observers receive values on the main thread, and a quick burst of posts may deliver
 * only the last. Disabling a track kind resets both its format and its decoder to null.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.dash.manifest.DashManifest

/**
 * Follows the player's analytics events and keeps the current video and audio input formats, the
 * decoders opened for them and the loaded DASH manifest.
 */
internal class AnalyticsHolder : AnalyticsListener, CodecInfoSource {

    /** An input format change with the decoder's reuse verdict, when a decoder was already open. */
    data class FormatChange(
        val format: Format?,
        val decoderReuseEvaluation: DecoderReuseEvaluation?,
    )

    val videoFormat = MutableLiveData<FormatChange?>()
    val audioFormat = MutableLiveData<FormatChange?>()

    override val videoCodecInfo = MutableLiveData<CodecInfo?>()
    override val audioCodecInfo = MutableLiveData<CodecInfo?>()
    override val manifest = MutableLiveData<DashManifest?>()

    /**
     * Null until attach, and read on every decoder and timeline event.
     */
    private var player: ExoPlayer? = null

    fun attach(player: ExoPlayer) {
        this.player = player
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        videoFormat.postValue(FormatChange(format, decoderReuseEvaluation))
    }

    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        audioFormat.postValue(FormatChange(format, decoderReuseEvaluation))
    }

    override fun onVideoDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        // The format comes from the player rather than from the event, so without an attached
        // player the lookup gets null and posts null.
        videoCodecInfo.postValue(codecInfo(decoderName, player?.videoFormat))
    }

    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        audioCodecInfo.postValue(codecInfo(decoderName, player?.audioFormat))
    }

    override fun onVideoDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
        videoFormat.postValue(null)
        videoCodecInfo.postValue(null)
    }

    override fun onAudioDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
        audioFormat.postValue(null)
        audioCodecInfo.postValue(null)
    }

    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {
        // When the manifest is not DASH, or there is none, the safe cast posts null and clears the
        // previous manifest.
        manifest.postValue(player?.currentManifest as? DashManifest)
    }

    /**
     * Looks the decoder up among the device's decoders for the format's MIME type; null when the
     * format is unknown or the device does not list the decoder.
     */
    private fun codecInfo(decoderName: String, format: Format?): CodecInfo? {
        // Without a sample MIME type there is nothing to query, so no decoder lookup happens.
        val mimeType = format?.sampleMimeType ?: return null
        return try {
            // Non-secure decoders are listed first and secure ones after, with tunneling off in
            // both. The first name match wins, so a decoder that appears in both lists yields its
            // non-secure entry.
            MediaCodecUtil.getDecoderInfos(mimeType, false, false)
                .plus(MediaCodecUtil.getDecoderInfos(mimeType, true, false))
                .firstOrNull { it.name == decoderName }
                ?.let { CodecInfo(decoderName, it) }
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            // A failed query is logged and then treated like a decoder the device does not list.
            Log.w(TAG, "Cannot query decoders for $mimeType", e)
            null
        }
    }

    private companion object {
        const val TAG = "n7.AnalyticsHolder"
    }
}
