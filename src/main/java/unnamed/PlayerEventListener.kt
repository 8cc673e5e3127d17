/*
 * Turns player callbacks into renderer state: volume, play state, a buffering flag and error
 * reports, all posted to renderer fields. onPlayerError decides among three outcomes. A source
 * error with BehindLiveWindowException anywhere in its cause chain re-prepares the current item at
 * the current position. A renderer error caused by MediaCodec.CryptoException is reported as a
 * DRMRendererException. Every other error becomes a RendererException. When the loading item is
 * gone, the two special cases report AlreadyReleasedRendererException instead.
 */
package unnamed

import android.media.MediaCodec
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.source.BehindLiveWindowException
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem
import com.belmenix.playnow.player.renderer.AlreadyReleasedRendererException
import com.belmenix.playnow.player.renderer.DRMRendererException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.common.kotlin.causeChain
import androidx.media3.common.Player
import app.player2.stateName
import app.callbacks2.DrmCapabilities

class PlayerEventListener(val renderer: ExoPlayerRenderer) : Player.Listener {

    override fun onIsLoadingChanged(isLoading: Boolean) {}

    override fun onVolumeChanged(volume: Float) {
        renderer.volumeData.postValue(volume)
    }

    override fun onPlayerError(error: PlaybackException) {
        // Only an ExoPlaybackException carries a type, so any other PlaybackException gets a null
        // type and skips both special cases.
        val exoError: ExoPlaybackException? = if (error is ExoPlaybackException) {
            error
        } else {
            null
        }
        val state: Int = renderer.exoPlayer.playbackState
        // The idle state is the one onPlayerStateChanged maps to IDLE.
        val failedWithError = state == Player.STATE_IDLE
        // errorType is used only in the log message, and an unlisted type prints as UNKNOWN.
        val errorType: String? = if (exoError != null) {
            when (exoError.type) {
                ExoPlaybackException.TYPE_SOURCE -> {
                    "SOURCE"
                }
                ExoPlaybackException.TYPE_RENDERER -> {
                    "RENDERER"
                }
                ExoPlaybackException.TYPE_UNEXPECTED -> {
                    "UNEXPECTED"
                }
                ExoPlaybackException.TYPE_REMOTE -> {
                    "REMOTE"
                }
                else -> {
                    "UNKNOWN"
                }
            }
        } else {
            null
        }
        val message = "Exo playback error type $errorType; state: ${stateName(state)}"
        val logger = renderer.logger
        logger.v("n7.ExoPlayerRenderer", message, error)
        val loadingItem = renderer.loadingItem
        val rendererId = renderer.id
        val errorState = renderer.errorStateData
        // causeChain lets a wrapped BehindLiveWindowException match, not only the top-level error.
        if (exoError != null && exoError.type == ExoPlaybackException.TYPE_SOURCE &&
            causeChain(error).any { it is BehindLiveWindowException }
        ) {
            logger.w("n7.ExoPlayerRenderer", "Behind live window, trying to reload", null)
            val loadedItem = loadingItem.value
            val npawTrackData = renderer.currentItemData.value
            // Both the loading item and the current track data are needed to re-prepare, and a
            // missing one is taken to mean the renderer was released.
            if (loadedItem != null && npawTrackData != null) {
                // The reloaded item starts at the current position.
                val currentPosition = renderer.position.value
                val reloadItem = loadedItem.copy(
                    playItem = loadedItem.playItem.copy(position = currentPosition),
                )
                renderer.prepare(reloadItem, false, npawTrackData, null, ViewCallback(renderer, error, 1))
                // Returning here keeps a recovered error from also being reported as a
                // RendererException.
                return
            }
            logger.v("n7.ExoPlayerRenderer", "LoadedItem or  loadedItemTrackData is null. Renderer already released", null)
            errorState.postValue(
                AlreadyReleasedRendererException(
                    rendererId,
                ),
            )
            return
        }
        if (exoError != null && exoError.type == ExoPlaybackException.TYPE_RENDERER &&
            causeChain(error).any { it is MediaCodec.CryptoException }
        ) {
            logger.w("n7.ExoPlayerRenderer", "HDCP Exception. Try lower level.", null)
            val renderItem = loadingItem.value
            if (renderItem == null) {
                logger.v("n7.ExoPlayerRenderer", "LoadedItem is null. Renderer already released", null)
                errorState.postValue(
                    AlreadyReleasedRendererException(
                        rendererId,
                    ),
                )
                return
            }
            val playItem = renderItem.playItem
            val productId = playItem.productId
            // knownIds is a shared set, so a product's first failure is remembered across calls
            // and renderers.
            val set = DrmCapabilities.knownIds
            // First HDCP failure for this product: record it so a later failure is reported as final.
            val firstFailure = !set.contains(productId)
            if (firstFailure) {
                set.add(playItem.productId)
            }
            // The exception gets its own copy of the DRM URL map.
            val map = HashMap(renderItem.drmUrls)
            val multikeyDrmItem: MultikeyDrmItem? = renderItem.maybeMultikeyDrm
            val hdcp: String? = multikeyDrmItem?.hdcp
            // For example, a first failure while not idle gives isFinal false, while a repeated
            // failure for the same product, or any failure while idle, gives true.
            val isFinal = failedWithError || !firstFailure
            errorState.postValue(
                DRMRendererException(
                    map,
                    hdcp,
                    renderer.id,
                    isFinal,
                    exoError,
                ),
            )
            return
        }
        errorState.postValue(
            RendererException(
                rendererId,
                failedWithError,
                error,
            ),
        )
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        val logger = renderer.logger
        // Every state change is logged at warning level with its readable name.
        logger.w("n7.ExoPlayerRenderer", "Player state: ${stateName(playbackState)}", null)
        val states = renderer.playStateLiveData
        // The idle state maps to IDLE, ready to PLAYING or PAUSED depending on playWhenReady, ended
        // to COMPLETED, and any other state to null.
        val playState = if (playbackState != Player.STATE_IDLE) {
            if (playbackState != Player.STATE_READY) {
                if (playbackState != Player.STATE_ENDED) {
                    null
                } else {
                    PlaybackProgress.PlayState.COMPLETED
                }
            } else if (playWhenReady) {
                PlaybackProgress.PlayState.PLAYING
            } else {
                PlaybackProgress.PlayState.PAUSED
            }
        } else {
            PlaybackProgress.PlayState.IDLE
        }

        // Buffering and any unlisted state post null as the play state.
        states.postValue(playState)
        // isPlayingData is true only for the buffering state.
        renderer.isPlayingData.postValue(playbackState == Player.STATE_BUFFERING)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val logger = renderer.logger
        logger.w("n7.ExoPlayerRenderer", "Is playing: $isPlaying", null)
        // Only a change to playing posts a state, and a change to not playing leaves the play
        // state to onPlayerStateChanged.
        if (isPlaying) {
            renderer.playStateLiveData.postValue(PlaybackProgress.PlayState.PLAYING)
        }
    }
}
