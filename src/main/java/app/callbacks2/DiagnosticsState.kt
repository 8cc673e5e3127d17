/*
 * Holds one snapshot of playback diagnostics: chunk statistics, rendered item, codecs, manifest,
 * error text, buffering time and EPG entry. Only utcTimeDiff has a default, null.
 */
package app.callbacks2

import app.player2.CodecInfo
import com.belmenix.playnow.player.renderer.RenderItem
import androidx.media3.exoplayer.dash.manifest.DashManifest

internal data class DiagnosticsState(
    val downloadedChunk: app.chunks.ChunkStats?,
    val displayedChunk: app.chunks.ChunkStats?,
    val playingMedia: RenderItem?,
    val videoCodec: CodecInfo?,
    val audioCodec: CodecInfo?,
    val manifest: DashManifest?,
    val exception: String?,
    val bufferingTime: String?,
    val utcTimeDiff: Long? = null,
    val currentEpg: String?,
)
