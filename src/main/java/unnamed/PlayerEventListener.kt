package unnamed

import app.analytics.media3.NpawTrackData
import android.media.MediaCodec
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.source.BehindLiveWindowException
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem
import com.belmenix.playnow.player.renderer.AlreadyReleasedRendererException
import com.belmenix.playnow.player.renderer.DRMRendererException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.common.kotlin.causeChain
import androidx.media3.common.Player
import org.threeten.bp.Duration
import app.player2.stateName
import app.callbacks2.DrmCapabilities

/**
 * Turns player callbacks into renderer log lines and live data states.
 */
class PlayerEventListener(val renderer: ExoPlayerRenderer) : Player.Listener {

    override fun onIsLoadingChanged(z: Boolean) {}

    override fun onVolumeChanged(volume: Float) {
        renderer.volumeData.postValue(volume)
    }

    override fun onPlayerError(error: PlaybackException) {
        // Only an ExoPlaybackException carries a type. Other errors skip both special cases and
        // end in the generic RendererException.
        val exoError: ExoPlaybackException? = if (error is ExoPlaybackException) {
            error
        } else {
            null
        }
        val a2: ExoPlayerRenderer = renderer
        val state: Int = a2.exoPlayer.playbackState
        // State 1 is the one onPlayerStateChanged maps to IDLE.
        val failedWithError = state == 1
        val str: String? = if (exoError != null) {
            when (exoError.type) {
                0 -> {
                    "SOURCE"
                }
                1 -> {
                    "RENDERER"
                }
                2 -> {
                    "UNEXPECTED"
                }
                3 -> {
                    "REMOTE"
                }
                else -> {
                    "UNKNOWN"
                }
            }
        } else {
            null
        }
        val str2 = "Exo playback error type $str; state: ${stateName(state)}"
        val b = a2.logger
        b.v("n7.ExoPlayerRenderer", str2, error)
        val liveData = a2.loadingItem
        val str3 = a2.id
        val liveData2 = a2.errorStateData
        // A source error with BehindLiveWindowException anywhere in its cause chain reloads the
        // item instead of reporting the error.
        if (exoError != null && exoError.type == 0 &&
            causeChain(error).any { it is BehindLiveWindowException }
        ) {
            b.w("n7.ExoPlayerRenderer", "Behind live window, trying to reload", null as Throwable?)
            val renderItem2 = liveData.value as RenderItem?
            val npawTrackData = a2.currentItemData.value as NpawTrackData?
            if (renderItem2 != null && npawTrackData != null) {
                // The reloaded item starts at the current position.
                val epgStartTime = a2.position.value as Duration?
                val reloadItem = renderItem2.copy(
                    playItem = renderItem2.playItem.copy(position = epgStartTime),
                )
                val a1 = renderer
                a1.prepare(reloadItem, false, npawTrackData, null, ViewCallback(a1, error, 1))
                return
            }
            // If the loaded item or its track data is missing, the renderer is treated as
            // released.
            b.v("n7.ExoPlayerRenderer", "LoadedItem or  loadedItemTrackData is null. Renderer already released", null as Throwable?)
            liveData2.postValue(
                AlreadyReleasedRendererException(
                    str3,
                ),
            )
            return
        }
        // A renderer error caused by MediaCodec.CryptoException is handled as an HDCP failure.
        if (exoError != null && exoError.type == 1 &&
            causeChain(error).any { it is MediaCodec.CryptoException }
        ) {
            b.w("n7.ExoPlayerRenderer", "HDCP Exception. Try lower level.", null as Throwable?)
            val renderItem = liveData.value as RenderItem?
            if (renderItem == null) {
                b.v("n7.ExoPlayerRenderer", "LoadedItem is null. Renderer already released", null as Throwable?)
                liveData2.postValue(
                    AlreadyReleasedRendererException(
                        str3,
                    ),
                )
                return
            }
            val playItem = renderItem.playItem
            val productId = playItem.productId
            // DrmCapabilities holds this set, not the renderer, so every renderer sees a product's
            // recorded failure.
            val set = DrmCapabilities.knownIds
            // First HDCP failure for this product: record it so a later failure is reported as final.
            val firstFailure = !set.contains(productId)
            if (firstFailure) {
                set.add(playItem.productId)
            }
            // The exception gets its own copy of the DRM URLs.
            val map = HashMap(renderItem.drmUrls)
            val multikeyDrmItem: MultikeyDrmItem? = renderItem.maybeMultikeyDrm
            val hdcp: String? = multikeyDrmItem?.hdcp
            // The error is final if the player went idle or this product has already failed once.
            val z2 = failedWithError || !firstFailure
            liveData2.postValue(
                DRMRendererException(
                    map,
                    hdcp,
                    a2.id,
                    z2,
                    error as ExoPlaybackException,
                ),
            )
            return
        }
        // All other errors are reported generically, flagged final only when the player is idle.
        liveData2.postValue(
            RendererException(
                str3,
                failedWithError,
                error,
            ),
        )
    }

    override fun onPlayerStateChanged(z: Boolean, i: Int) {
        val a2: ExoPlayerRenderer = renderer

        val b = a2.logger
        b.w("n7.ExoPlayerRenderer", "Player state: ${stateName(i)}", null as Throwable?)
        val states = a2.playStateLiveData
        // State 1 maps to IDLE, 3 to PLAYING or PAUSED depending on z, 4 to COMPLETED, and any
        // other state to null.
        val playState = if (i != 1) {
            if (i != 3) {
                if (i != 4) {
                    null as PlaybackProgress.PlayState?
                } else {
                    PlaybackProgress.PlayState.COMPLETED
                }
            } else if (z) {
                PlaybackProgress.PlayState.PLAYING
            } else {
                PlaybackProgress.PlayState.PAUSED
            }
        } else {
            PlaybackProgress.PlayState.IDLE
        }

        states.postValue(playState)
        // isPlayingData is true only for state 2.
        a2.isPlayingData.postValue(i == 2)
    }

    override fun onIsPlayingChanged(z: Boolean) {
        val a2: ExoPlayerRenderer = renderer

        val b = a2.logger
        b.w("n7.ExoPlayerRenderer", "Is playing: $z", null as Throwable?)
        // Only true is published. A stop is left for onPlayerStateChanged to report.
        if (z) {
            a2.playStateLiveData.postValue(PlaybackProgress.PlayState.PLAYING)
        }
    }
}
