package player.tracks

import androidx.media3.common.Format
import app.media2.SUPPORTED_SUBTITLES_SIZES
import app.media2.SubtitlesTrack

internal data class ExoPlayerSubtitlesTrack(val format: Format) : SubtitlesTrack {
    override val trackId = format.id
    override val language = format.language
    /**
     * Flags 3 give 3 - 3 = 0, while flags 255 read as -1, giving 256.
     */
    override val selectionFlags = format.selectionFlags

    // Subtracts the flags' low byte, read as a signed byte, before the lookup.
    override val isSupported: Boolean
        get() = (selectionFlags - selectionFlags.toByte()) in SUPPORTED_SUBTITLES_SIZES

}
