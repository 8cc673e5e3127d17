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
                    v.playRequested = v.playStateLiveData.value == PlaybackProgress.PlayState.PLAYING
                    v.pause()
                }
                val player = v.exoPlayer
                try {
                    // Detach the previous surface before attaching the new one
                    val surfaceView = previous?.surfaceView
                    // Clears only when the previous view's holder is the one the player holds.
                    player.clearVideoSurfaceView(surfaceView)
                    player.setVideoSurfaceView(views?.surfaceView)
                    previous?.cueListener?.let { player.removeListener(it) }
                    views?.cueListener?.let { player.addListener(it) }
                    v.playbackController.infoView = views?.debugTextView
                    if (views != null && v.playRequested) {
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
                    v.errorStateData.postValue(RendererException(v.id, true, error))
                }
            }
        }
    }

}
