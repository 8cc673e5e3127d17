/*
 * Describes one adaptive video track by bitrate, format, size and encoding, with trackId as its
 * id.
 */
package app.media2

import com.belmenix.common.math.Rational

data class AdaptiveVideoTrack(
    override val bitrate: Int,
    override val videoFormat: String?,
    override val width: Int?,
    override val height: Int?,
    override val trackId: String? = null,
    override val encoding: String?
) : VideoTrack {
    override val id: Any?
        get() = trackId

    /**
     * Null unless both sides are known; width 1920 and height 1080 give Rational(1920, 1080).
     */
    override val aspectRatio: Rational?
        get() {
            val width = width ?: return null
            val height = height ?: return null
            return Rational(width, height)
        }

    override val isAdaptive: Boolean
        get() = true
}
