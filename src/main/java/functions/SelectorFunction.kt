package functions

import app.media2.AudioItem
import app.media2.VideoTrack

/**
 * Picks the sort key of a settings option; the kind says which key.
 * 14: a video track's bitrate; 15: an audio option's language.
 */
class SelectorFunction(private val kind: Int) : (Any?) -> Comparable<*>? {
    override fun invoke(item: Any?): Comparable<*>? = when (kind) {
        14 -> (item as? VideoTrack)?.bitrate
        15 -> (item as? AudioItem)?.language
        else -> throw IllegalArgumentException("Unknown selector kind $kind")
    }
}
