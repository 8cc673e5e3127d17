/*
 * Wraps a Cast MediaTrack as an AudioItem that exposes the track's id as a string and its
 * language, and reports a bitrate of zero. Equality and hash code both come from the wrapped
 * track, so wrappers of equal tracks count as the same item.
 */
package app.cast.tracks

import app.list2.ListItem
import app.media2.AudioItem
import app.media2.SUPPORTED_SIZES
import com.google.android.gms.cast.MediaTrack

class CastMediaAudioTrack(private val mediaTrack: MediaTrack) : AudioItem {

    override val trackId: String = mediaTrack.id.toString()

    override val id: Any get() = trackId

    override val language: String? = mediaTrack.language

    override val bitrate: Int
        get() = 0

    /**
     * Depends only on whether SUPPORTED_SIZES contains 0, never on this track.
     */
    override val isSelectable: Boolean
        get() = SUPPORTED_SIZES.contains(0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CastMediaAudioTrack) return false

        if (mediaTrack != other.mediaTrack) return false

        return true
    }

    override fun hashCode(): Int = mediaTrack.hashCode()

    override fun itemEquals(other: ListItem): Boolean = super.itemEquals(other)

    override fun toString(): String =
        "CastMediaAudioTrack(mediaTrack=$mediaTrack)"
}
