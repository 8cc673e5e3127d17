/*
 * Routes several player callbacks through one function object: the constructor's id fixes which
 * branch of invoke runs, and the untyped argument is cast to the type that branch expects.
 * Branches read and act on shared state of the given PlaybackController, such as its play item,
 * renderer manager, playback tracker, logger and error state. Id 0 maps a renderer error to a
 * PlayerException, while the other ids run for their side effects and return Unit. Ids 11 and 12
 * chain: a null renderer at id 11 observes rendererState once with a new id 12 handler.
 */
package app.player

import android.util.Log
import androidx.work.LiveDataHelpers
import app.callbacks2.Renderer
import app.livedata.update
import app.media2.VideoTrack
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.player.renderer.LoaderProcess
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RendererException
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import playerevent.PlayerEventDetails

/**
 * Player callbacks grouped in one function object; [id] selects which callback runs.
 */
class PlayerEventHandler(val player: PlaybackController, val id: Int) : (Any?) -> Any? {

    /**
     * At runtime the cast to Set<Renderer> can only be checked as Set, since generic types are
     * erased, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (id) {
            0 -> {
                // Null input yields null. Otherwise the error is wrapped with the play item and
                // play state current at the moment of the call, keeping the renderer's fatal flag.
                // This is the only branch that returns something other than Unit.
                val rawError = value as RendererException?
                return rawError?.let {
                    val playItem = player.playItemData.value as PlayItem?
                    val playState = player.rendererLive.progressState.value as PlaybackProgress.PlayState?

                    PlayerException(playItem, playState, it.isFatal, it)
                }
            }

            1 -> {
                val item = value as PlayItem?
                player.logger.debug(TAG, "Current item: $item", null)
            }

            2 -> {
                val duration = value as Duration?
                duration?.let {
                    // A non-null duration requires playItemData to hold a PlayItem, because this
                    // cast is to a non-null type.
                    player.saveBookmark(player.playItemData.value as PlayItem, duration)
                }
            }

            3 -> {
                val timeshift = value as PlayerConfiguration.Timeshift?
                player.logger.debug(TAG, "Timeshit: $timeshift", null)
            }

            4 -> {
                val error = value as PlayerException?
                error?.let {
                    // Fatal errors stop playback, while non-fatal ones are only logged as
                    // warnings.
                    if (it.isFatal) {
                        player.logger.error(TAG, "Fatal player error", it)
                        player.stop()
                    } else {
                        player.logger.warn(TAG, "Player error", it)
                    }
                }
            }

            5 -> {
                val item = value as PlayItem?
                if (item?.playNetworkProviderLimited == true) {
                    // Only items marked playNetworkProviderLimited reach this check, and any ISP
                    // type other than PLAY, null included, schedules the refresh.
                    when (player.playNowApi.ispTypeDataSource.ispType.value) {
                        IspType.PLAY -> Unit
                        else -> {
                            player.logger.info(TAG, "NDCA restricted product successfully played, but Play ISP not found. Schedule ISP info refresh", null)
                            player.playNowApi.getMinRefreshIspTypeDs().refresh()
                        }
                    }
                }
            }

            6 -> {
                val timestamp = value as Instant?
                val playerConfig = player.playerConfig
            }

            7 -> {
                val playState = value as PlaybackProgress.PlayState?
                player.playbackTracker.postPlayState(playState, player.currentBitrate(), player.currentPosition() ?: Duration.ZERO)
            }

            8 -> {
                val duration = value as Duration?
                if (duration?.isZero() ?: false || duration?.isNegative() ?: false) {
                    player.playbackTracker.postEvent(PlayerEventDetails(player.currentBitrate()), player.currentPosition() ?: Duration.ZERO)
                }
            }

            9 -> {
                val videoTrack = value as VideoTrack?
                player.playbackTracker.postEvent(PlayerEventDetails(4, videoTrack?.bitrate ?: -1), player.currentPosition() ?: Duration.ZERO)
            }

            10 -> {
                // The cast binds tighter than ==, so a null value counts as not a retry and leads
                // to SKIP being posted.
                val isRetry = value as Boolean? == true

                if (isRetry) {
                    player.playbackTracker.postEvent(PlayerEventDetails(1, player.currentBitrate()), player.currentPosition() ?: Duration.ZERO)
                } else {
                    player.errorState.postValue(LoaderProcess.SKIP)
                }
            }

            11 -> {
                val renderer = value as Renderer?
                if (renderer != null) {
                    player.registerRenderer(renderer)
                } else {
                    // A null renderer passes rendererState to LiveDataHelpers.observeOnce with an id 12 handler, the
                    // branch that takes a renderer set.
                    LiveDataHelpers.observeOnce(player.rendererState, PlayerEventHandler(player, 12))
                }
            }

            12 -> {
                val renderers = value as Set<Renderer>?
                if (renderers != null) {
                    // Every renderer whose id is not "ExoPlayerRenderer" is removed from
                    // renderersLive and then started, while the ExoPlayer one is left untouched.
                    for (renderer in renderers.asSequence().filter { it.id != "ExoPlayerRenderer" }) {
                        val rendererManager = player.rendererManager
                        Log.d("n7.RendererManager", "Unregister renderer: $renderer")
                        update(rendererManager.renderersLive) { registered -> registered - renderer }
                        renderer.start()
                    }
                }
            }

            else -> {
                // Reached for any id outside 0 to 12.
                val renderers = value as Set<Renderer>?
                if (renderers != null) {
                    // "ChromeCastRenderer" is chosen over "ExoPlayerRenderer". If neither is in
                    // the set, the current renderer stays as it was.
                    val selectedRenderer: Renderer? = renderers.find { it.id == "ChromeCastRenderer" }
                        ?: renderers.find { it.id == "ExoPlayerRenderer" }
                    if (selectedRenderer != null) {
                        player.rendererManager.setCurrentRenderer(selectedRenderer)
                    }
                }
            }
        }
        // This is the result for every id except 0.
        return Unit
    }

    private companion object {
        const val TAG = "n7.Player"
    }
}
