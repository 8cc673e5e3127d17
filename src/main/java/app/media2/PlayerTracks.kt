package app.media2

import app.list2.ListItem

/**
 * A subtitles track offered by a renderer (the local player or a cast device).
 */
interface PlayerTracks : ListItem {
    val language: String?
    val bitrate: Int get() = 0

    /** The track's selection flags as the stream declares them; 0 when unknown. */
    val selectionFlags: Int get() = 0

    /** Whether the device can show the track. */
    val isSupported: Boolean get() = true

    /** Whether the track may be offered for selection. */
    val isSelectable: Boolean get() = isSupported

    /** Whether the track is shown even when no subtitles were chosen. */
    fun isForced(): Boolean = false
}

/**
 * The choice of showing no subtitles at all.
 */
object NoSubtitlesTrack : PlayerTracks {
    override val id: Any? get() = null
    override val language: String? get() = null
    override fun toString(): String = "NoSubtitlesTrack"
}
