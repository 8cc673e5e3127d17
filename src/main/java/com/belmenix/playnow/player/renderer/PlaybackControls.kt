package com.belmenix.playnow.player.renderer

import org.threeten.bp.Duration

/**
 * The commands that drive playback of the loaded item.
 */
interface PlaybackControls {
    fun play()
    fun pause()
    fun stop()
    fun seek(position: Duration)
    fun reset()
}
