/*
 * Exposes playback status as LiveData: a playing flag, a play state, and the media length and
 * current position as Durations.
 */
package com.belmenix.playnow.player.renderer

import androidx.lifecycle.LiveData
import org.threeten.bp.Duration

interface PlaybackProgress {
    enum class PlayState {
        PLAYING, PAUSED, STOPPED, IDLE, COMPLETED, BUFFERING
    }

    val isPlaying: LiveData<Boolean>
    val playState: LiveData<PlayState>
    val length: LiveData<Duration>
    val position: LiveData<Duration>
}
