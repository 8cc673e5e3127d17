package app.callbacks2

/** One snapshot of the playback diagnostics, line by line as PlaybackInfoPresenter shows them. */
data class PlaybackInfo(
    val videoUrls: String?,
    val securityInfo: String?,
    val hdrDescription: String?,
    val displayRefreshRate: String?,
    val currentDisplayModes: String?,
    val videoCodec: String?,
    val audioCodec: String?,
    val chunks: String?,
    val chunksLength: String?,
    val bufferedDuration: String?,
    val chunkLengthDuration: String?,
    val dashItemDescription: String?,
    val futc: String?,
    val contentTracks: Any?,
    val currentEpgItemDescription: String?,
)
