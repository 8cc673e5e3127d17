package player.tracks

import androidx.media3.common.Format
import app.media2.MEDIA_SUPPORTED_SIZES
import app.media2.PlayerTracks

internal data class ExoPlayerSubtitlesTrack(val format: Format) : PlayerTracks {
    val trackId: String? = format.id
    override val id: Any? get() = trackId
    override val language = format.language
    /**
     * Flags 3 give 3 - 3 = 0, while flags 255 read as -1, giving 256.
     */
    override val selectionFlags = format.selectionFlags

    // Subtracts the flags' low byte, read as a signed byte, before the lookup.
    override val isSupported: Boolean
        get() = (selectionFlags - selectionFlags.toByte()) in MEDIA_SUPPORTED_SIZES

}
