/*
 * A task whose type picks what invoke does with payload. Type 0 treats payload as a Context,
 * registers permanent observers and builds a media session around the renderer's forwarding
 * player. Type 1 treats payload as a Duration, fires a seek event and seeks there. Any other type
 * treats payload as a callback and passes it the player's duration as a Result. invoke returns
 * Unit in every case.
 */
package unnamed

import android.content.Context
import app.playnow.callbacks.ObserverAdapter
import androidx.media3.common.C
import java.util.UUID
import kotlin.Result
import kotlin.jvm.internal.Ref
import app.livedata.combineLatest
import org.threeten.bp.Duration
import app.player2.PlayerCodecListener

class RendererTask(
    private val renderer: ExoPlayerRenderer,
    private val payload: Any,
    private val type: Int,
) : Function0<Any> {

    /**
     * Builds a type 2 task, so invoke takes the duration branch. A null callback is replaced by an
     * empty lambda.
     */
    constructor(
        renderer: ExoPlayerRenderer,
        callback: ((Any?) -> Any?)?,
        mediaSource: androidx.media3.exoplayer.source.MediaSource,
        duration: Duration?,
    ) : this(renderer, callback ?: {}, 2)

    override fun invoke(): Any {
        when (type) {
            0 -> {
                renderer.playStateLiveData.observeForever(
                    ObserverAdapter(
                        17,
                        RendererCallback(
                            renderer,
                            1,
                        ),
                    ),
                )
                val ref = Ref.ObjectRef<Any?>()
                renderer.viewsQueue.currentViews.observeForever(
                    ObserverAdapter(
                        17,
                        ViewCallback(
                            renderer,
                            ref,
                            0,
                        ),
                    ),
                )
                val context = payload as Context
                val forwardingPlayer = renderer.exoPlayerCallback
                // checkArgument throws IllegalArgumentException before a session is built if the
                // forwarding player cannot advertise a session.
                androidx.media3.common.util.Assertions.checkArgument(forwardingPlayer.canAdvertiseSession())
                // A random UUID gives each session a distinct id.
                val sessionId = UUID.randomUUID().toString()
                renderer.mediaSession = androidx.media3.session.MediaSession.Builder(context, forwardingPlayer).setId(sessionId).build()
                val playerAnalyticsListener: PlayerCodecListener = renderer.playerAnalyticsListener
                // Posts the latest pair of video and audio decoder info whenever either side
                // changes.
                combineLatest(
                    playerAnalyticsListener.videoDecoderInfo,
                    playerAnalyticsListener.audioDecoderInfo,
                ) { videoDecoderInfo, audioDecoderInfo -> Pair(videoDecoderInfo, audioDecoderInfo) }
                    .observeForever(ObserverAdapter(17, RendererCallback(renderer, 2)))
                return Unit
            }

            1 -> {
                val currentPosition = renderer.exoPlayer.currentPosition
                val epgPositionMs = (payload as Duration).toMillis()
                // The comparison is inclusive: at current 5000 ms, a target of 8000 or 5000 counts
                // as forward and a target of 3000 counts as backward.
                val seeksForward = currentPosition <= epgPositionMs
                val npawHelper = renderer.npawHelper
                npawHelper.fireSeekEvent(seeksForward)
                renderer.exoPlayer.seekTo(epgPositionMs)
                // The position timer is refreshed after seekTo, so it runs against the new
                // position.
                renderer.positionTimer.updateNow()
                return Unit
            }

            else -> {}
        }

        // Reached for every type other than 0 and 1.
        val tunnelingMode = renderer.tunnelingMode
        renderer.logger.w("n7.ExoPlayerRenderer", "Tunneling mode: $tunnelingMode", null)
        renderer.npawHelper.setTunneling(tunnelingMode.toString())
        val exoPlayer = renderer.exoPlayer
        // For example, a duration of 90000 ms gives the callback success(90 s), while an unset
        // duration gives success(null).
        var duration: Long? = exoPlayer.duration
        // The player reports an unset time while the duration is unknown.
        if (duration == C.TIME_UNSET) {
            duration = null
        }
        @Suppress("UNCHECKED_CAST")
        (payload as (Result<Duration?>) -> Unit).invoke(
            Result.success(duration?.let { Duration.ofMillis(it) }),
        )
        return Unit
    }
}
