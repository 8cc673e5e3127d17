package app.tracks

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup

/** The formats of a track group, in its order. */
object TrackFormats {
    fun formatsOf(group: TrackGroup): List<Format> = (0 until group.length).map { group.getFormat(it) }
}
