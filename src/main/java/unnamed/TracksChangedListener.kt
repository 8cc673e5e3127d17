package unnamed

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.Player
import androidx.media3.common.Tracks

/**
 * Runs f on the first callback in state 2 or 3.
 */
class TracksChangedListener(val renderer: ExoPlayerRenderer, f: RendererTask) : Player.Listener {
    val f: Function0<Any> = f

    override fun onPlaybackStateChanged(i: Int) {
        // Only states 3 and 2 trigger f.
        if (listOf(3, 2).contains(i)) {
            renderer.exoPlayer.removeListener(this)
            f.invoke()
        }
    }

    override fun onTracksChanged(f0: Tracks) {
        val playbackStateTracker = renderer
        val groups = f0.groups

        val videoCodecString =
            groups.asSequence().flatMap { group -> (0 until group.length).asSequence().map { group.getTrackFormat(it) } }.firstOrNull {
                val sampleMimeType: String? = it.sampleMimeType
                sampleMimeType != null && sampleMimeType.startsWith("video/")
            }?.codecs

        val videoCodecString_1 = playbackStateTracker.videoCodecs
        // Re-prepare the player when the video switches from HEVC Main 10 to HEVC Main.
        if (videoCodecString_1 == null || videoCodecString == null ||
            videoCodecString_1 != "hev1.2.4.L153.B0" ||
            videoCodecString != "hev1.1.2.L123.90"
        ) {
            // Stores the latest codec for comparison at the next tracks change.
            playbackStateTracker.videoCodecs = videoCodecString
        } else {
            val c_2 = playbackStateTracker.exoPlayer
            // The stored codec is cleared before restarting. The next tracks change is then
            // compared against null, so this branch cannot fire again right away.
            c_2.stop()
            playbackStateTracker.videoCodecs = null as String?
            c_2.prepare()
        }
    }
}
