/*
 * Maps a video track's pixel height to a quality band, or returns null when the height is unknown.
 */
package app.storage

import app.media2.VideoTrack
import com.belmenix.playnow.ui.common.util.VideoQuality

fun VideoTrack.toVideoQuality(): VideoQuality? {
    return height?.toInt()?.let {
        // Bands are checked in order, so 600 gives NORMAL and 1080 or more gives VERY_HIGH.
        when {
            it < 540 -> VideoQuality.LOW
            it in 540..719 -> VideoQuality.NORMAL
            it in 720..1079 -> VideoQuality.HIGH
            else -> VideoQuality.VERY_HIGH
        }
    }
}
