package com.belmenix.playnow.player.renderer.exoplayer

import com.belmenix.playnow.player.asTrackGroupList
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/**
 * The index of the first renderer of each track type (C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_VIDEO,
 * C.TRACK_TYPE_TEXT ...); a type without a renderer has no entry.
 */
internal fun MappingTrackSelector.MappedTrackInfo.rendererIndicesByType(): Map<Int, Int> {
    val indices = LinkedHashMap<Int, Int>()
    for (rendererIndex in 0 until rendererCount) {
        indices.putIfAbsent(getRendererType(rendererIndex), rendererIndex)
    }
    return indices
}

/** The track groups mapped to the renderer at [rendererIndex]; none when the index is null. */
internal fun MappingTrackSelector.MappedTrackInfo.trackGroupsOf(rendererIndex: Int?): List<TrackGroup> =
    rendererIndex?.let { getTrackGroups(it).asTrackGroupList() }.orEmpty()
