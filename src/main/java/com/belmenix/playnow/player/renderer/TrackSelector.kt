package com.belmenix.playnow.player.renderer

import androidx.lifecycle.LiveData

/**
 * The tracks of one kind (audio, video or subtitles) that a renderer offers, the one in use, and
 * the way to choose another. A null track means no explicit choice (the renderer decides).
 */
interface TrackSelector<T> {
    val availableTracks: LiveData<Set<T>>
    val selectedTrack: LiveData<T?>

    fun selectTrack(track: T?, forType: VideoTrackType)
}
