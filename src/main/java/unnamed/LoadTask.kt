/*
 * Loads one render item into either an ExoPlayer renderer (kind 0) or a Chromecast renderer (kind
 * 1), as a task that runs later when invoked. Each public constructor packs its arguments into the
 * shared untyped fields, and invoke casts them back by kind, so a field's meaning depends on which
 * constructor built the task. The ExoPlayer path first writes the shared DASH correction settings,
 * then sets the source, prepares the player and registers a tracks listener. The cast path builds
 * a load request and forwards its result to the caller's callback through MediaResultCallback.
 */
package unnamed

import app.analytics.media3.NpawTrackData
import cast.player.ChromeCastRenderer
import cast.player.MediaResultCallback
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.common.internal.Preconditions
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.player.renderer.RenderItem
import dash.PresentationTimeCorrection
import org.threeten.bp.Duration
import timeshift.TimeShiftBufferCorrection
import java.util.Collections

/**
 * The private constructor lets any kind be paired with any field types. Only the two secondary
 * constructors keep the casts in invoke consistent.
 */
class LoadTask private constructor(
    val kind: Int,
    val renderer: Any,
    val payload: Any,
    val options: Any,
    val item: RenderItem,
    val extra: Any?,
    val callback: ((Any?) -> Any?)?
) : () -> Unit {
    /**
     * Kind 0 layout: payload is the Source, options the MediaSource, extra the optional start
     * position.
     */
    constructor(
        renderer: ExoPlayerRenderer,
        source: Source,
        item: RenderItem,
        mediaSource: androidx.media3.exoplayer.source.MediaSource,
        position: Duration?,
        callback: ((Any?) -> Any?)?
    ) : this(0, renderer, source, mediaSource, item, position, callback)

    /**
     * Kind 1 layout: payload is the MediaInfo, options the boxed start position in milliseconds,
     * extra the tracking data.
     */
    internal constructor(
        renderer: ChromeCastRenderer,
        mediaInfo: MediaInfo,
        startPositionMs: Long,
        item: RenderItem,
        trackData: NpawTrackData?,
        callback: ((Any?) -> Any?)?
    ) : this(1, renderer, mediaInfo, startPositionMs, item, trackData, callback)

    override fun invoke() {
        when (kind) {
            0 -> {
                val exoRenderer = renderer as ExoPlayerRenderer
                val corrections = exoRenderer.dashCorrections
                val source = payload as Source
                val videoType = item.playItem.videoType
                // Corrections only apply to live and EPG content served by the ATDS CDN
                val isDashCorrectionEnabled =
                    source.cdnType == "ATDS" &&
                            (videoType == Video.Type.LIVE || videoType == Video.Type.EPG_ITEM)
                // These correction values sit on shared objects, not on this renderer, so every
                // load overwrites them. When corrections are off, each one is reset (false, 0 or
                // null), so values from an earlier load cannot carry over.
                PresentationTimeCorrection.enabled =
                    (corrections?.presentationTimeCorrectionEnabled ?: false) && isDashCorrectionEnabled
                PresentationTimeCorrection.offsetUs =
                    corrections?.presentationTimeCorrectionOffsetUs?.takeIf { isDashCorrectionEnabled } ?: 0L
                // Unlike the other settings, the depth override falls back to null rather than 0
                // when it is disabled or missing.
                TimeShiftBufferCorrection.depthOverrideMs =
                    corrections?.timeShiftBufferDepthOverrideMs?.takeIf { isDashCorrectionEnabled }
                TimeShiftBufferCorrection.depthCorrectionMs =
                    corrections?.timeShiftBufferDepthCorrectionMs?.takeIf { isDashCorrectionEnabled } ?: 0L

                val mediaSource = options as androidx.media3.exoplayer.source.MediaSource
                val position = extra as Duration?
                val listener = RendererTask(exoRenderer, callback, mediaSource, position)

                exoRenderer.logger.w("app.ExoPlayerRenderer", "Load media: $mediaSource at position $position", null)
                val player = exoRenderer.exoPlayer
                // A given position is passed in milliseconds with index 0. Without one, the player
                // starts from the default position.
                if (position != null) {
                    val positionMs = position.toMillis()
                    val list = Collections.singletonList(mediaSource)
                    // A start position of 90 seconds gives positionMs 90000 for the only source,
                    // at index 0.
                    player.setMediaSources(list, 0, positionMs)
                } else {
                    val list = Collections.singletonList(mediaSource)
                    // Passing true resets the position, so playback starts from the source's
                    // default position.
                    player.setMediaSources(list, true)
                }
                player.prepare()

                // The listener is added only after prepare, and it wraps a RendererTask that
                // carries the caller's callback and the requested position.
                player.addListener(TracksChangedListener(exoRenderer, listener))
                // loadingItem is set last, after the player has been given the new source.
                exoRenderer.loadingItem.value = item
            }
            else -> {
                val castRenderer = renderer as ChromeCastRenderer
                val mediaInfo = payload as MediaInfo
                val startPositionMs = options as Long
                val trackData = extra as NpawTrackData?
                val mediaClient = castRenderer.mediaClient
                // With no media client, nothing is loaded and the callback is never invoked.
                if (mediaClient != null) {
                    val autoplay = true
                    // The rate passed below is 1.0, which lies between 0.5 and 2.0, so this check
                    // passes.
                    if (java.lang.Double.compare(1.0, 2.0) > 0 || java.lang.Double.compare(1.0, 0.5) < 0) {
                        throw IllegalArgumentException("playbackRate must be between PLAYBACK_RATE_MIN and PLAYBACK_RATE_MAX")
                    }
                    // Autoplay is true, the start position comes from options, and the playback
                    // rate is 1.0. The other optional request fields are left null.
                    val data = MediaLoadRequestData(
                        mediaInfo, null, autoplay, startPositionMs, 1.0, null, null, null,
                        null, null, null, 0L
                    )
                    // This throws unless the call is made on the main thread, so the task must run
                    // there.
                    Preconditions.checkMainThread("Must be called from the main thread.")
                    val result = mediaClient.load(data)
                    // The callback receives the load result through MediaResultCallback, along
                    // with the item and the item's current position. A null callback means the
                    // result is dropped.
                    result.setResultCallback(MediaResultCallback(castRenderer, item, item.playItem.position) { callback?.invoke(it) })
                }
            }
        }
    }
}
