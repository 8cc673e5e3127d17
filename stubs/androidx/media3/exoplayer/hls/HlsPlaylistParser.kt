// Part of the HlsMediaSource stand-in (media3-exoplayer-hls, not served): a small playlist parser
// that reads what the stand-in needs, a master playlist's variants (EXT-X-STREAM-INF) and a media
// playlist's segments (EXTINF) and init segment (EXT-X-MAP).
package androidx.media3.exoplayer.hls

import android.net.Uri
import androidx.media3.common.ParserException
import androidx.media3.common.util.UriUtil
import androidx.media3.exoplayer.upstream.ParsingLoadable
import java.io.InputStream

/**
 * Splits the playlist into trimmed lines and reads it as a master playlist if any line starts with
 * #EXT-X-STREAM-INF, else as a media playlist; a variant lacking BANDWIDTH gets 0 here, where
 * media3 rejects the playlist.
 */
internal class HlsPlaylistParser : ParsingLoadable.Parser<HlsPlaylistParser.Playlist> {

    sealed class Playlist {
        class Master(val variants: List<Variant>) : Playlist()
        class Media(val segments: List<Segment>, val initSegment: Uri?, val hasEndTag: Boolean) : Playlist()
    }

    class Variant(val uri: Uri, val bandwidth: Long)
    class Segment(val uri: Uri, val durationUs: Long)

    override fun parse(uri: Uri, inputStream: InputStream): Playlist {
        val lines = inputStream.bufferedReader().readLines().map { it.trim() }.filter { it.isNotEmpty() }
        if (lines.firstOrNull()?.startsWith("#EXTM3U") != true) {
            throw ParserException.createForMalformedManifest("Input does not start with the #EXTM3U header.", null)
        }
        val base = uri.toString()
        return if (lines.any { it.startsWith("#EXT-X-STREAM-INF") }) parseMaster(base, lines) else parseMedia(base, lines)
    }

    private fun parseMaster(base: String, lines: List<String>): Playlist.Master {
        val variants = ArrayList<Variant>()
        var pendingBandwidth: Long? = null
        for (line in lines) {
            when {
                line.startsWith("#EXT-X-STREAM-INF:") ->
                    pendingBandwidth = attribute(line, "BANDWIDTH")?.toLongOrNull() ?: 0L
                !line.startsWith("#") && pendingBandwidth != null -> {
                    variants.add(Variant(resolve(base, line), pendingBandwidth))
                    pendingBandwidth = null
                }
            }
        }
        return Playlist.Master(variants)
    }

    private fun parseMedia(base: String, lines: List<String>): Playlist.Media {
        val segments = ArrayList<Segment>()
        var initSegment: Uri? = null
        var pendingDurationUs: Long? = null
        var hasEndTag = false
        for (line in lines) {
            when {
                line.startsWith("#EXTINF:") -> {
                    val seconds = line.substringAfter(':').substringBefore(',').toDoubleOrNull() ?: 0.0
                    pendingDurationUs = (seconds * 1_000_000).toLong()
                }
                line.startsWith("#EXT-X-MAP:") ->
                    initSegment = attribute(line, "URI")?.let { resolve(base, it) }
                line.startsWith("#EXT-X-KEY:") -> {
                    val method = attribute(line, "METHOD")
                    // Any METHOD but NONE fails here, while media3 plays AES-128 and SAMPLE-AES
                    // segments.
                    if (method != null && method != "NONE") {
                        throw ParserException.createForUnsupportedContainerFeature("Encrypted HLS segments ($method)")
                    }
                }
                line.startsWith("#EXT-X-ENDLIST") -> hasEndTag = true
                !line.startsWith("#") -> {
                    segments.add(Segment(resolve(base, line), pendingDurationUs ?: 0L))
                    pendingDurationUs = null
                }
            }
        }
        return Playlist.Media(segments, initSegment, hasEndTag)
    }

    private fun resolve(base: String, reference: String): Uri = UriUtil.resolveToUri(base, reference)

    /** The value of NAME=value or NAME="value" in an attribute list. */
    private fun attribute(line: String, name: String): String? {
        val match = Regex("(?:^|[:,])$name=(\"[^\"]*\"|[^,]*)").find(line) ?: return null
        return match.groupValues[1].trim('"')
    }
}
