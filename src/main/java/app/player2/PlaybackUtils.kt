package app.player2

import androidx.media3.common.Player
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.MappingTrackSelector.MappedTrackInfo

fun stateName(state: Int): String = when (state) {
    Player.STATE_IDLE -> "IDLE"
    Player.STATE_BUFFERING -> "BUFFERING"
    Player.STATE_READY -> "READY"
    Player.STATE_ENDED -> "ENDED"
    else -> "Unknown state $state"
}

/**
 * Keys are the renderer types, values the renderer index; a repeated type keeps its last index.
 */
fun MappedTrackInfo.mapByIndex() = (0 until rendererCount).associateBy { getRendererType(it) }

fun MappedTrackInfo.getTracksFor(rendererIndex: Int?): List<TrackGroupArray> {
    return rendererIndex?.let { getTrackGroups(it) }
        ?.let { listOf(it) }
        .orEmpty()
}
