package track

/**
 * The "automatic quality" entry of the video tracks. It reports the size of the stream being
 * played (updated as the player reports size changes) and the bitrate of the track underneath it.
 */
class AdaptiveVideoTrack(private val underlying: VideoTrack?) : VideoTrack {
    var videoWidth: Int? = underlying?.width
    var videoHeight: Int? = underlying?.height

    override val trackId: String? get() = null
    override val bitrate: Int get() = underlying?.bitrate ?: 0
    override val width: Int? get() = videoWidth
    override val height: Int? get() = videoHeight
    override val isAdaptive: Boolean get() = true
    override val id: Any? get() = ADAPTIVE_ID

    override fun equals(other: Any?): Boolean = other is AdaptiveVideoTrack
    override fun hashCode(): Int = ADAPTIVE_ID.hashCode()
    override fun toString(): String = "AdaptiveVideoTrack(${videoWidth}x$videoHeight, underlying=$underlying)"

    private companion object {
        const val ADAPTIVE_ID = "adaptive"
    }
}

object VideoTrackFactory {
    /** The adaptive entry standing over [selected], the track the player chose (or null). */
    @JvmStatic
    fun create(selected: VideoTrack?): AdaptiveVideoTrack = AdaptiveVideoTrack(selected)
}
