/*
 * Wraps a Media3 Format as an AudioItem, copying its id, bitrate, language and selection flags,
 * and deriving the codec name and audio-description status from it.
 */
package player.tracks

import androidx.media3.common.Format
import app.media2.AudioItem
import app.media2.SUPPORTED_SIZES

internal data class ExoPlayerAudioTrack(val format: Format) : AudioItem {
    override val trackId = format.id
    override val bitrate = format.bitrate
    override val language = format.language
    override val selectionFlags = format.selectionFlags
    /**
     * The codec is the MIME subtype, with the sample type tried first: "audio/opus" gives "opus".
     */
    val codec = (format.sampleMimeType ?: format.containerMimeType)?.substringAfter('/')

    override val isAudioDescription: Boolean
        get() = format.roleFlags and androidx.media3.common.C.ROLE_FLAG_DESCRIBES_VIDEO != 0

    // Subtracts the flags' low byte, read as a signed byte, before the lookup.
    override val isSupported: Boolean
        get() = (selectionFlags - selectionFlags.toByte()) in SUPPORTED_SIZES

}
