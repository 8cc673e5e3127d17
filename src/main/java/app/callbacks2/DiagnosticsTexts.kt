/*
 * Holds the display strings for a diagnostics view, one per field. hdrLiveStatus defaults to an
 * empty string, and timeStr defaults to a message that server time was not fetched.
 */
package app.callbacks2

internal data class DiagnosticsTexts(
    val link: String,
    val securityInfo: String,
    val hdrInfo: String,
    val displayFrequency: String,
    val hdrLiveStatus: String = "",
    val displayModes: String,
    val videoInfo: String,
    val audioInfo: String,
    val displayedChunkInfo: String,
    val downloadedChunkInfo: String,
    val bufferInfo: String,
    val chunkLength: String,
    val manifestInfo: String,
    val futcQueryParam: String,
    val spinnerCounterMessage: String,
    val timeStr: String = "Server Time did not fetch",
    val currentEpgItem: String,
)
