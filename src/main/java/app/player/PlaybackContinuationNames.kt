/*
 * Extension aliases let the playback-start code use its own names for members of PlayItem,
 * PlaybackSession, PlaybackController, TrackingManager and RendererManager. Each one forwards
 * straight to a single existing member. Only addParameter adds logic of its own, a null check.
 * Getters read the underlying value on every access, and tracker both reads and writes
 * playbackTracker.
 */
package app.player

import app.callbacks2.Renderer
import app.callbacks2.RendererManager
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.session.PlaybackSession
import com.belmenix.playnow.api.v2.player.dto.Source
import app.analytics.media3.NpawTrackData
import okhttp3.HttpUrl
import org.threeten.bp.Instant
import player.tracking.PlaybackTracker
import player.tracking.TrackingManager

/*
 * PlaybackContinuation's names for what the controller, the session, the play item and the
 * renderer manager keep.
 */
internal val PlayItem.type get() = videoType
internal val PlayItem.timeRange get() = epgTimeRange
internal val PlayItem.details get() = metadata
internal val PlaybackSession.sessionConfig get() = config
internal fun PlaybackSession.release() = close()

internal fun PlaybackController.Companion.moveSourceValidity(source: Source, start: Instant, modify: Boolean) =
    withStartTime(source, start, modify)
/**
 * Unlike moveSourceValidity, this takes no modify flag, so only the source and the end instant
 * reach withStopTime.
 */
internal fun PlaybackController.Companion.setConstantSourceEndTime(source: Source, end: Instant) = withStopTime(source, end)
/** [withQueryParam]; a null value adds nothing. */
internal fun PlaybackController.Companion.addParameter(url: HttpUrl, name: String, value: String?) =
    if (value == null) url else withQueryParam(url, name, value)

/**
 * The receiver controller is not used; the error's own toPlayerException gives the result.
 */
internal fun PlaybackController.mapError(error: Throwable): PlayerException = error.toPlayerException()
internal val PlaybackController.progressTimer get() = delayedSincePlayback
/**
 * The setter writes through to playbackTracker, so assigning null clears the tracking manager's
 * tracker.
 */
internal var TrackingManager.tracker: PlaybackTracker?
    get() = playbackTracker
    set(value) { playbackTracker = value }

/**
 * Arguments reach prepare in the same order, with the nullable loadParams, session and callback
 * passed as given.
 */
internal fun RendererManager.load(
    item: RenderItem, playWhenReady: Boolean, loadParams: NpawTrackData?, session: PlaybackSession?, callback: ((Any?) -> Any?)?,
) = prepare(item, playWhenReady, loadParams, session, callback)
internal fun RendererManager.applyPlayState(renderer: Renderer, state: PlaybackProgress.PlayState) = applyState(renderer, state)
