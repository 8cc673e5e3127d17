package unnamed

import androidx.media3.exoplayer.ExoPlaybackException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RendererException
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Kind 0 swaps the player's views. Any other kind handles a reload result, with the triggering
 * playback error passed as extra.
 */
class ViewCallback(
    val v: ExoPlayerRenderer,
    val extra: Serializable,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val views = value as PlayerViews?
                val previousRef = extra as Ref.ObjectRef<PlayerViews?>
                val previous = previousRef.element
                val logger = v.logger
                logger.w("app.ExoPlayerRenderer", "Update player views: $views ; previous: $previous", null)
                if (views == null) {
                    // Whether playback was on is recorded before pausing for removed views.
                    v.wasPlaying = v.playStateData.d() == PlaybackProgress.PlayState.PLAYING
                    v.pause()
                }
                val player = v.exoPlayer
                try {
                    // Detach the previous surface before attaching the new one
                    val surfaceView = previous?.surfaceView
                    player.A1()
                    val holder = surfaceView?.holder
                    player.A1()
                    // The clearing calls run only when the previous holder is the one the player
                    // currently holds in u0.
                    if (holder != null && holder == player.u0) {
                        player.A1()
                        player.p1()
                        player.s1(null)
                        player.m1(0, 0)
                    }
                    player.t1(views?.surfaceView)
                    previous?.listener?.let { player.A0(it) }
                    views?.listener?.let { player.O.a(it) }
                    val debugInfo = v.debugInfo
                    debugInfo.primaryInfo = null
                    debugInfo.secondaryInfo = null
                    debugInfo.update()
                    if (v.wasPlaying) {
                        v.play()
                    }
                } catch (e: Exception) {
                    // Any exception during the swap stops playback; the previous-views ref is
                    // still updated below.
                    logger.d("app.ExoPlayerRenderer", "ExoTimeoutException", null)
                    v.stop()
                }
                previousRef.element = views
            }
            else -> {
                val result = value as Result<*>
                v.logger.w("app.ExoPlayerRenderer", "Reload result: $result", null)
                if (result.isSuccess) {
                    v.play()
                } else {
                    v.stop()
                    // A failed reload reports the original playback error passed in, not the
                    // reload's own failure.
                    val error = extra as ExoPlaybackException
                    v.errorStateData.postValue(RendererException(v.rendererId, true, error))
                }
            }
        }
    }

}
