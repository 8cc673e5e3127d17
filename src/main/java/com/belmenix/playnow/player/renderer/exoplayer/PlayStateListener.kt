/*
 * Starts the renderer's rawPosition and rawLength while the state is PLAYING and stops both for
 * any other state, null included, logging each state it receives.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import com.belmenix.playnow.player.renderer.PlaybackProgress

private class PlayStateListener(
    private val renderer: ExoPlayerRenderer
) : (PlaybackProgress.PlayState?) -> Unit {

    override fun invoke(state: PlaybackProgress.PlayState?) {
        renderer.logger.debug("app.ExoPlayerRenderer", "Play state: $state")
        if (state == PlaybackProgress.PlayState.PLAYING) {
            renderer.rawPosition.start()
            renderer.rawLength.start()
        } else {
            renderer.rawPosition.stop()
            renderer.rawLength.stop()
        }
    }
}
