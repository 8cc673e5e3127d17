package app.player2

import D0.m_2
import J0.s_2
import J0.x_2
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.C_2
import androidx.media3.exoplayer.n_2
import o0.W_2
import o0.X
import w0.a_2
import w0.c_2
import java.lang.ref.WeakReference

class PlayerCodecListener : c_2 {
    val videoDecoderInfo = MutableLiveData<CodecInfo?>()
    val audioDecoderInfo = MutableLiveData<CodecInfo?>()

    /**
     * DASH manifest of the currently played media item.
     */
    val currentMediaItem = MutableLiveData<z0.c_2?>()
    /**
     * Weak so this listener does not keep the player reachable; once cleared, load and playing
     * events publish nothing.
     */
    var playerRef = WeakReference<n_2?>(null)

    override fun onAudioDecoderInitialized(
        eventTime: a_2,
        decoderName: String,
        codecDetails: m_2?,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        // Null codec details publish nothing, so the previous decoder info stays.
        codecDetails?.let {
            audioDecoderInfo.postValue(
                CodecInfo(
                    decoderName = decoderName,
                    mediaCodecInfo = codecDetails
                )
            )
        }
    }

    override fun onVideoDecoderInitialized(
        eventTime: a_2,
        decoderName: String,
        codecDetails: m_2?,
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

    override fun onVideoDecoderReleased(eventTime: a_2, decoderName: String) {
        Log.d("n7.ExoCodecListener", "onVideoDecoderReleased: $decoderName")
    }

    override fun onVideoCodecError(eventTime: a_2, videoCodecError: Exception) {
        Log.e("n7.ExoCodecListener", "onVideoCodecError: $videoCodecError")
    }

    override fun onLoadCompleted(
        eventTime: a_2, loadEventInfo: s_2,
        mediaLoadData: x_2
    ) {
        playerRef.get()?.let { player ->
            val exoPlayer = player as C_2
            val timeline: X = exoPlayer.t0()
            // An empty timeline yields no manifest, and the last published one is kept.
            val trackGroups = if (timeline.s()) {
                null
            } else {
                timeline.p(exoPlayer.b0(), exoPlayer.c as W_2, 0).g
            }

            // Only manifests of type z0.c_2 are published; any other object is ignored.
            if (trackGroups != null) {
                (trackGroups as? z0.c_2)?.let { dashManifest ->
                    currentMediaItem.i(dashManifest)
                }
            }
        }
    }

    /**
     * Same manifest lookup as onLoadCompleted, so any playing-state change also refreshes
     * currentMediaItem.
     */
    override fun onIsPlayingChanged(eventTime: a_2, isPlaying: Boolean) {
        Log.d("n7.ExoCodecListener", "onIsPlayingChanged")
        playerRef.get()?.let { player ->
            val exoPlayer = player as C_2
            val timeline: X = exoPlayer.t0()
            val trackGroups = if (timeline.s()) {
                null
            } else {
                timeline.p(exoPlayer.b0(), exoPlayer.c as W_2, 0).g
            }

            if (trackGroups != null) {
                (trackGroups as? z0.c_2)?.let { dashManifest ->
                    currentMediaItem.i(dashManifest)
                }
            }
        }
    }

    companion object {
    }
}
