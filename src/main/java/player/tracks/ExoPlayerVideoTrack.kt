/*
 * Adapts a Media3 Format to VideoTrack, exposing the MIME subtype and reporting an unknown width
 * or height as null.
 */
package player.tracks

import androidx.media3.common.Format
import app.media2.VideoTrack

internal data class ExoPlayerVideoTrack(val format: Format) : VideoTrack {
    override val trackId = format.id
    override val bitrate = format.bitrate
    override val codecs = format.codecs
    override val isAdaptive = false
    override val mimeType = (format.sampleMimeType)?.substringAfter('/')
    /**
     * Format marks unknown sizes with its negative NO_VALUE, which becomes null here.
     */
    override val width = format.width.takeIf { it >= 0 }
    override val height = format.height.takeIf { it >= 0 }

}
