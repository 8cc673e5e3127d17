/*
 * Logs the renderer's tunneling mode, reports it to npawHelper, and only when the mode is
 * conditional and some video format meets its condition turns tunneling on and reloads the media
 * source at the initial position. In every path the callback receives a success holding the
 * player's current position. In the reload path that happens only once loadMediaSource invokes its
 * lambda.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import com.google.android.exoplayer2.source.MediaSource
import kotlin.Result
import org.threeten.bp.Duration

private class TunnelingCheck(
    private val renderer: ExoPlayerRenderer,
    private val callback: (Result<Duration>) -> Unit,
    private val mediaSource: MediaSource,
    private val initialPosition: Duration
) : () -> Unit {

    override fun invoke() {
        val tunnelingMode = renderer.tunnelingMode
        renderer.logger.info("app.ExoPlayerRenderer", "Tunneling mode: $tunnelingMode")
        renderer.npawHelper.setTunnelingMode(tunnelingMode.toString())

        if (tunnelingMode !is ExoPlayerRenderer.TunnelingMode.TunnelingConditional) {
            callback.invoke(Result.success(renderer.player.positionDuration()))
            return
        }

        // Track type 2: video
        val formatsData = renderer.trackSelector.currentMappedTrackInfo?.formatsOfType(2).orEmpty()
        // An empty list, including when no mapped track info exists yet, matches nothing and skips
        // tunneling.
        if (formatsData.none { tunnelingMode.condition(it) }) {
            callback.invoke(Result.success(renderer.player.positionDuration()))
            return
        }

        renderer.logger.info("app.ExoPlayerRenderer", "The stream contains viable video tracks, enabling tunneling")
        renderer.tunnelingEnabled = true
        renderer.loadMediaSource(mediaSource, initialPosition) {
            callback.invoke(Result.success(renderer.player.positionDuration()))
        }
    }
}
