package com.belmenix.playnow.player.renderer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The tracks of one kind that a local renderer publishes: the holder fills [available] and
 * [selected] from the player, and a user's choice goes to [onSelect].
 */
class SelectableTracks<T>(private val onSelect: (T?) -> Unit) : TrackSelector<T> {
    val available = MutableLiveData<Set<T>>()
    val selected = MutableLiveData<T?>()

    override val availableTracks: LiveData<Set<T>> get() = available
    override val selectedTrack: LiveData<T?> get() = selected

    override fun selectTrack(track: T?, forType: VideoTrackType) = onSelect(track)
}
