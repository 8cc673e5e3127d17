package app.media2

import app.list2.ListItem
import com.belmenix.common.math.Rational

/**
 * A video track (one quality) offered by a renderer. An adaptive track stands for automatic
 * quality selection.
 */
interface VideoTrack : ListItem {
    val trackId: String?
    val bitrate: Int
    val width: Int?
    val height: Int?
    val isAdaptive: Boolean

    /** The id of the stream (format) the track stands for. */
    val streamId: String? get() = trackId

    /** The video format (codec) name, when known. */
    val videoFormat: String? get() = null
    val encoding: String? get() = null
    val codecs: String? get() = null
    val mimeType: String? get() = null

    /** Automatic quality selection is what an adaptive track stands for. */
    val isAuto: Boolean get() = isAdaptive

    val aspectRatio: Rational?
        get() {
            val width = width ?: return null
            val height = height ?: return null
            return Rational(width, height)
        }

    override val id: Any? get() = trackId
}
