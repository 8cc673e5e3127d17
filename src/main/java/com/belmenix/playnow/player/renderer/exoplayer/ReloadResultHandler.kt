/*
 * After a reload, resumes playback on success; on failure stops the renderer and posts a
 * RendererException wrapping the original playback error rather than the reload's own failure.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import com.google.android.exoplayer2.PlaybackException
import com.belmenix.playnow.player.renderer.RendererException

private class ReloadResultHandler(
    private val renderer: ExoPlayerRenderer,
    private val error: PlaybackException
) : (Result<Any?>) -> Unit {

    override fun invoke(result: Result<Any?>) {
        renderer.logger.info("app.ExoPlayerRenderer", "Reload result: $result")
        if (result.isSuccess) {
            renderer.play()
        } else {
            renderer.stop()
            renderer.error.postValue(
                RendererException(renderer.id, true, error)
            )
        }
    }
}
