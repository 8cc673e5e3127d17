package app.tracks

import androidx.media3.exoplayer.trackselection.MappingTrackSelector

/** Helpers on the track selector's mapped track info. */
object MappedTracks {
    /** For each track type (C.TRACK_TYPE_*), the index of the first renderer of that type. */
    fun rendererIndexByType(info: MappingTrackSelector.MappedTrackInfo): Map<Int, Int> =
        (0 until info.rendererCount).reversed().associateBy { info.getRendererType(it) }
}
