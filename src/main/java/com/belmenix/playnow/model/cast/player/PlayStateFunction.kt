/*
 * Maps a nullable integer state to a playback play state by delegating to the renderer's
 * getPlayState.
 */
package com.belmenix.playnow.model.cast.player

import com.belmenix.playnow.player.renderer.PlaybackProgress

internal class PlayStateFunction(
    private val renderer: ChromeCastRenderer
) : Function1<Int?, PlaybackProgress.PlayState?> {

    override fun invoke(integer: Int?): PlaybackProgress.PlayState? = renderer.getPlayState(integer)
}
