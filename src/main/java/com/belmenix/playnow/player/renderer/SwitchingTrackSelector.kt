/*
 * Keeps a single TrackSelector in place while the selector behind it changes. Its LiveData streams
 * follow the delegate's current value through switchMap, and selectTrack goes to that value.
 */
package com.belmenix.playnow.player.renderer

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

/**
 * Forwards to the track selector currently held by [delegate].
 */
class SwitchingTrackSelector<T>(private val delegate: LiveData<TrackSelector<T>?>) : TrackSelector<T> {
    override val availableTracks: LiveData<Set<T>> = delegate.switchMap { it?.availableTracks }
    override val selectedTrack: LiveData<T?>
    var currentTrack: T? = null
        private set

    override fun selectTrack(track: T?, forType: VideoTrackType) =
            delegate.value?.selectTrack(track, forType) ?: Unit

    init {
        selectedTrack = delegate.switchMap { it?.selectedTrack }
        // observeForever keeps the chain active without a lifecycle owner. While the delegate is
        // null, currentTrack keeps its last value instead of being cleared.
        selectedTrack.observeForever { track ->
            if (delegate.value != null) {
                currentTrack = track
            }
        }
    }
}
