/*
 * Wraps the NPAW Media3 ExoPlayer adapter so each overridden playback event is logged through
 * TagLog and, except for stop, passed on to the base adapter only while watchStarted is true.
 * Until code outside this class sets that flag, join, start, pause, resume, seek, buffer, error,
 * ad-break-stop and custom events are logged but dropped, so early player activity never reaches
 * analytics. fireStop is forwarded in every case, so a session can still end whether or not
 * watching began.
 */
package app.analytics.media3

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.belmenix.playnow.TagLog
import com.npaw.media3.exoplayer.Media3ExoPlayerAdapter

/**
 * logger receives every log line under one fixed tag, while context and player go straight to the
 * base adapter.
 */
class LoggingMedia3Adapter(
    internal val logger: TagLog,
    context: Context,
    player: ExoPlayer,
) : Media3ExoPlayerAdapter(context, player) {

    companion object

    /**
     * Forwarding gate that starts false and is never changed inside this class, so callers must
     * set it to true before any gated event counts.
     */
    var watchStarted = false

    /**
     * While the flag is false the base join is skipped, so no join is reported for playback before
     * watching begins.
     */
    override fun fireJoin(params: Map<String, Any>?) {
        logger.d("n7.N7ExoPlayerAdapter", "fireJoin [startWatchingCalled: $watchStarted] params: $params ", null)
        if (watchStarted) super.fireJoin(params)
    }

    override fun fireStart(params: Map<String, Any>?) {
        logger.d("n7.N7ExoPlayerAdapter", "fireStart [startWatchingCalled: $watchStarted] params: $params", null)
        if (watchStarted) super.fireStart(params)
    }

    override fun firePause(params: Map<String, Any>?) {
        logger.d("n7.N7ExoPlayerAdapter", "firePause [startWatchingCalled: $watchStarted] params: $params", null)
        if (watchStarted) super.firePause(params)
    }

    override fun fireResume(params: Map<String, Any>?) {
        logger.d("n7.N7ExoPlayerAdapter", "fireResume [startWatchingCalled: $watchStarted] params: $params", null)
        if (watchStarted) super.fireResume(params)
    }

    /**
     * Unlike the other overrides this one skips the watchStarted check, so stop always reaches the
     * base adapter and its log line omits the flag.
     */
    override fun fireStop(params: Map<String, Any>?) {
        logger.d("n7.N7ExoPlayerAdapter", "fireStop params: $params", null)
        super.fireStop(params)
    }

    /**
     * convertFromBuffer is logged and handed to the base unchanged; the override adds only the
     * gate.
     */
    override fun fireSeekBegin(convertFromBuffer: Boolean?, params: Map<String, Any>?) {
        logger.d(
            "n7.N7ExoPlayerAdapter",
            "fireSeekBegin [startWatchingCalled: $watchStarted] convertFromBuffer: $convertFromBuffer params: $params",
            null,
        )
        if (watchStarted) super.fireSeekBegin(convertFromBuffer, params)
    }

    override fun fireSeekEnd(params: Map<String, Any>?) {
        logger.d("n7.N7ExoPlayerAdapter", "fireSeekEnd [startWatchingCalled: $watchStarted] params: $params", null)
        if (watchStarted) super.fireSeekEnd(params)
    }

    override fun fireBufferBegin(convertFromSeek: Boolean?, params: Map<String, Any>?) {
        logger.d(
            "n7.N7ExoPlayerAdapter",
            "fireBufferBegin [startWatchingCalled: $watchStarted] convertFromSeek: $convertFromSeek params: $params",
            null,
        )
        if (watchStarted) super.fireBufferBegin(convertFromSeek, params)
    }

    override fun fireBufferEnd(params: Map<String, Any>?) {
        logger.d("n7.N7ExoPlayerAdapter", "fireBufferEnd [startWatchingCalled: $watchStarted] params: $params", null)
        if (watchStarted) super.fireBufferEnd(params)
    }

    /**
     * Map-based error variant, gated like the code and message overload below, so both error paths
     * are suppressed before watching starts.
     */
    override fun fireError(params: MutableMap<String, Any>?) {
        logger.d("n7.N7ExoPlayerAdapter", "fireError [startWatchingCalled: $watchStarted] params: $params", null)
        if (watchStarted) super.fireError(params)
    }

    override fun fireError(code: String?, msg: String?, errorMetadata: String?, exception: Exception?) {
        logger.d(
            "n7.N7ExoPlayerAdapter",
            "fireError [startWatchingCalled: $watchStarted] code: $code msg: $msg errorMetadata: $errorMetadata, exception: $exception",
            null,
        )
        if (watchStarted) super.fireError(code, msg, errorMetadata, exception)
    }

    override fun fireFatalError(code: String?, msg: String?, errorMetadata: String?, exception: Exception?) {
        logger.d(
            "n7.N7ExoPlayerAdapter",
            "fireFatalError [startWatchingCalled: $watchStarted] code: $code msg: $msg errorMetadata: $errorMetadata exception: $exception",
            null,
        )
        if (watchStarted) super.fireFatalError(code, msg, errorMetadata, exception)
    }

    /**
     * Ad-break stop follows the same gate as every event except fireStop.
     */
    override fun fireStopAfterAdBreakStop() {
        logger.d("n7.N7ExoPlayerAdapter", "fireStopAfterAdBreakStop [startWatchingCalled: $watchStarted]", null)
        if (watchStarted) super.fireStopAfterAdBreakStop()
    }

    override fun fireEvent(
        eventName: String?,
        dimensions: MutableMap<String, String>?,
        values: MutableMap<String, String>?,
        topLevelDimensions: MutableMap<String, String>?,
    ) {
        logger.d(
            "n7.N7ExoPlayerAdapter",
            "fireEvent [startWatchingCalled: $watchStarted] eventName: $eventName dimensions: $dimensions values: $values topLevelDimensions: $topLevelDimensions",
            null,
        )
        // Custom named events are likewise dropped until watchStarted becomes true.
        if (watchStarted) super.fireEvent(eventName, dimensions, values, topLevelDimensions)
    }
}
