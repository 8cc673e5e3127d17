package app.player

import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.source.TrackGroupArray

/** A list view of player track data; kind 1: the track groups of a [TrackGroupArray], in its order. */
class TrackList(private val kind: Int, private val groups: TrackGroupArray) : AbstractList<TrackGroup>() {
    override val size: Int get() = groups.length

    override fun get(index: Int): TrackGroup = groups.get(index)
}
