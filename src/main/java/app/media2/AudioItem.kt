package app.media2

import app.list2.ListItem

/**
 * An audio track offered by a renderer (the local player or a cast device). Renderers that know
 * nothing of selection flags keep the defaults.
 */
interface AudioItem : ListItem {
    val trackId: String?
    val bitrate: Int
    val language: String?

    /** The id of the stream (format) the track stands for. */
    val streamId: String? get() = trackId

    /** The track's selection flags as the stream declares them; 0 when unknown. */
    val selectionFlags: Int get() = 0

    /** Whether the device can play the track. */
    val isSupported: Boolean get() = true

    /** Whether the track may be offered for selection. */
    val isSelectable: Boolean get() = isSupported

    /** Whether the label shows the track's type beside its language. */
    val hasType: Boolean get() = false

    /** Whether the track describes the video (audio description); false when unknown. */
    val isAudioDescription: Boolean get() = false

    override val id: Any? get() = trackId
}
