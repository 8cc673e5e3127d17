package subtitles

import androidx.media3.common.Format

/** Makes the parser for a subtitle format and tells which formats it takes. */
interface ConstantFactory {
    fun isSupported(): Boolean

    fun isSubtitleFormat(format: Format): Boolean

    /** How the cues of [format] replace earlier ones (media3's CUE_REPLACEMENT_BEHAVIOR_*). */
    fun getSubtitleType(format: Format): Int

    fun createDecoder(format: Format): TextTrackDecoder
}
