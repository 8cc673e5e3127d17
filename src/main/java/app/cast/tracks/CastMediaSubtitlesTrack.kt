/*
 * Wraps a Cast MediaTrack as a PlayerTracks entry that exposes the track's id as a string and its
 * language, and reports a bitrate of zero. Equality and hash code come from the wrapped track, and
 * selectability comes from MEDIA_SUPPORTED_SIZES alone.
 */
package app.cast.tracks

import app.list2.ListItem
import app.media2.PlayerTracks
import app.media2.MEDIA_SUPPORTED_SIZES
import com.google.android.gms.cast.MediaTrack

class CastMediaSubtitlesTrack(private val mediaTrack: MediaTrack) : PlayerTracks {

    val trackId: String = mediaTrack.id.toString()

    override val id: Any get() = trackId

    override val language: String? = mediaTrack.language

    override val bitrate: Int
        get() = 0

    override val isSelectable: Boolean
        get() = MEDIA_SUPPORTED_SIZES.contains(0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CastMediaSubtitlesTrack) return false

        if (mediaTrack != other.mediaTrack) return false

        return true
    }

    override fun hashCode(): Int = mediaTrack.hashCode()

    override fun itemEquals(other: ListItem): Boolean = super.itemEquals(other)

    /**
     * Prints only the track's id and name, for example "[3 English]", rather than the whole track.
     */
    override fun toString(): String = buildString {
        append("CastMediaSubtitlesTrack(mediaTrack=[")
        append(mediaTrack.id)
        append(' ')
        append(mediaTrack.name)
        append("])")
    }
}
