package app.callbacks2

import K0.a_2
import app.player2.CodecInfo
import com.belmenix.playnow.player.renderer.RenderItem
import androidx.media3.exoplayer.dash.manifest.DashManifest

/**
 * Only utcTimeDiff has a default (null), so every other field must be passed.
 */
internal data class DiagnosticsState(
    val downloadedChunk: a_2?,
    val displayedChunk: a_2?,
    val loadedItem: RenderItem?,
    val vCodec: CodecInfo?,
    val aCodec: CodecInfo?,
    val manifest: DashManifest?,
    val lastErrorMessage: String?,
    val spinnerCounterMessage: String?,
    val utcTimeDiff: Long? = null,
    val currentEpgItem: String?,
)
