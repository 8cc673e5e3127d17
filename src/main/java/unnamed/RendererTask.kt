package unnamed

import android.content.Context
import android.os.Bundle
import app.playnow.callbacks.ObserverAdapter
import com.google.common.collect.ImmutableList
import java.util.UUID
import kotlin.Result
import kotlin.jvm.internal.Ref
import app.livedata.combineLatest
import org.threeten.bp.Duration
import app.player2.PlayerCodecListener

/**
 * Behaviour depends on type. Type 0 wires observers and builds the media session, with payload as
 * a Context. Type 1 seeks to the payload Duration. Any other type logs the tunneling mode and
 * passes the duration to the payload callback.
 */
class RendererTask(
    private val renderer: ExoPlayerRenderer,
    private val payload: Any,
    private val type: Int,
) : Function0<Any> {

    /**
     * Builds a type 2 task whose payload is the callback. Only the callback is stored from the
     * extra arguments.
     */
    constructor(
        renderer: ExoPlayerRenderer,
        callback: ((Any?) -> Any?)?,
        mediaSource: androidx.media3.exoplayer.source.MediaSource,
        duration: Duration?,
    ) : this(renderer, callback ?: {}, 2)

    /**
     * Every branch returns Unit.
     */
    override fun invoke(): Any {
        when (type) {
            0 -> {
                val obj = renderer
                obj.playStateLiveData.observeForever(
                    ObserverAdapter(
                        17,
                        RendererCallback(
                            obj,
                            1,
                        ),
                    ),
                )
                val ref = Ref.ObjectRef<Any?>()
                obj.viewsQueue.currentViews.observeForever(
                    ObserverAdapter(
                        17,
                        ViewCallback(
                            obj,
                            ref,
                            0,
                        ),
                    ),
                )
                // Here the payload must be a Context. Any other payload throws ClassCastException.
                val context = payload as Context
                val forwardingPlayer = obj.exoPlayerCallback
                androidx.media3.common.util.Assertions.checkArgument(forwardingPlayer.canAdvertiseSession())
                val empty = Bundle.EMPTY
                val customLayout = ImmutableList.of<Any>()
                // Each session gets a new random id.
                val sessionId = UUID.randomUUID().toString()
                obj.mediaSession = androidx.media3.session.MediaSession.Builder(context, forwardingPlayer).setId(sessionId).build()
                val playerAnalyticsListener: PlayerCodecListener = obj.playerAnalyticsListener
                combineLatest(
                    playerAnalyticsListener.videoDecoderInfo,
                    playerAnalyticsListener.audioDecoderInfo,
                ) { videoDecoderInfo, audioDecoderInfo -> Pair(videoDecoderInfo, audioDecoderInfo) }
                    .observeForever(ObserverAdapter(17, RendererCallback(obj, 2)))
                return Unit
            }

            1 -> {
                val exoPlayerRenderer = renderer
                val currentPosition = exoPlayerRenderer.exoPlayer.currentPosition
                val epgPositionMs = (payload as Duration).toMillis()
                // True when the target is at or ahead of the current position, e.g. current 5000
                // and target 8000 gives true.
                val z = currentPosition <= epgPositionMs
                val npawHelper = exoPlayerRenderer.npawHelper
                npawHelper.fireSeekEvent(z)
                val c2 = exoPlayerRenderer.exoPlayer
                c2.seekTo(epgPositionMs)
                // Copies the binding's source value into its target once, right after the seek.
                exoPlayerRenderer.position2.updateNow()
                return Unit
            }

            else -> {}
        }

        val exoPlayerRenderer2 = renderer
        val tunnelingMode = exoPlayerRenderer2.tunnelingMode
        val s1 = "Tunneling mode: $tunnelingMode"
        val b = exoPlayerRenderer2.logger
        b.w("n7.ExoPlayerRenderer", s1, null)
        exoPlayerRenderer2.npawHelper.setTunneling(tunnelingMode.toString())
        val exoPlayer = exoPlayerRenderer2.exoPlayer
        var duration: Long? = exoPlayer.duration
        // The player reports an unset time while the duration is unknown.
        if (duration == -9223372036854775807L) {
            duration = null
        }
        // Here the payload must be the callback. It always receives a success, holding null when
        // the duration is unknown.
        @Suppress("UNCHECKED_CAST")
        (payload as (Result<Duration?>) -> Unit).invoke(
            Result.success(duration?.let { Duration.ofMillis(it) }),
        )
        return Unit
    }
}
