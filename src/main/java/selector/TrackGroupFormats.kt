package selector

import androidx.media3.common.Format
import androidx.media3.exoplayer.source.TrackGroupArray

/** The formats of every track of every group, group by group. */
fun TrackGroupArray.formats(): List<Format> =
    (0 until length).flatMap { index -> get(index).let { group -> (0 until group.length).map(group::getFormat) } }
