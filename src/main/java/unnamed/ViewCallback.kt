/*
 * Handles ExoPlayer renderer events, and kind decides how. Kind 0 moves the video surface, the cue
 * listener and the debug view from the previous player views to the new ones, and keeps the new
 * views in a shared ref that the next call reads. Any other kind handles a reload result: on
 * success it plays, and on failure it stops and posts the exception held in extra as the
 * renderer's error.
 */
package unnamed

import androidx.media3.exoplayer.ExoPlaybackException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RendererException
import java.io.Serializable
import kotlin.jvm.internal.Ref

class ViewCallback(
    val renderer: ExoPlayerRenderer,
    val extra: Serializable,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val views = value as PlayerViews?
                val previousRef = extra as Ref.ObjectRef<PlayerViews?>
                // The ref is the only memory of which views are attached, so it must be shared by
                // every call for the same renderer.
                val previous = previousRef.element
                val logger = renderer.logger
                logger.w("app.ExoPlayerRenderer", "Update player views: $views ; previous: $previous", null)
                if (views == null) {
                    // Before pausing for removed views, the renderer records whether it was
                    // playing. The next non-null views then resume playback only in that case.
                    renderer.playRequested = renderer.playStateLiveData.value == PlaybackProgress.PlayState.PLAYING
                    renderer.pause()
                }
                val player = renderer.exoPlayer
                try {
                    // Detach the previous surface before attaching the new one
                    val surfaceView = previous?.surfaceView
                    // Clears only when the previous view's holder is the one the player holds.
                    player.clearVideoSurfaceView(surfaceView)
                    // A null views value leaves the player with no video surface.
                    player.setVideoSurfaceView(views?.surfaceView)
                    previous?.cueListener?.let { player.removeListener(it) }
                    views?.cueListener?.let { player.addListener(it) }
                    renderer.playbackController.infoView = views?.debugTextView
                    // Playback resumes only when views are present and a play was requested
                    // earlier.
                    if (views != null && renderer.playRequested) {
                        renderer.play()
                    }
                } catch (e: Exception) {
                    // Any exception is logged under the same message and stops the renderer.
                    logger.d("app.ExoPlayerRenderer", "ExoTimeoutException", null)
                    renderer.stop()
                }
                // The ref is updated even when the attach failed, so the next call detaches these
                // views.
                previousRef.element = views
            }
            else -> {
                val result = value as Result<*>
                renderer.logger.w("app.ExoPlayerRenderer", "Reload result: $result", null)
                if (result.isSuccess) {
                    renderer.play()
                } else {
                    renderer.stop()
                    // On failure, the error posted is the exception given at construction, not the
                    // one carried by the result.
                    val error = extra as ExoPlaybackException
                    renderer.errorStateData.postValue(RendererException(renderer.id, true, error))
                }
            }
        }
    }

}
