package unnamed

import androidx.media3.exoplayer.C_2
import o0.M_2
import o0.f0_2
import app.callbacks2.ValueMapper

/**
 * Runs f on the first callback in state 2 or 3.
 */
class TracksChangedListener(val renderer: ExoPlayerRenderer, f: RendererTask) : M_2 {
    val f: Function0<Any> = f

    override fun onPlaybackStateChanged(i: Int) {
        // Only states 3 and 2 trigger f.
        if (listOf(3, 2).contains(i)) {
            renderer.exoPlayer.A0(this)
            f.invoke()
        }
    }

    override fun onTracksChanged(f0: f0_2) {
        val playbackStateTracker = renderer.playbackStateTracker
        val groups = f0.a

        val videoCodecString =
            groups.asSequence().flatMap(ValueMapper(7)).firstOrNull {
                val sampleMimeType: String? = it.O
                sampleMimeType != null && sampleMimeType.startsWith("video/")
            }?.L

        val videoCodecString_1 = playbackStateTracker.videoCodecs
        // Re-prepare the player when the video switches from HEVC Main 10 to HEVC Main.
        if (videoCodecString_1 == null || videoCodecString == null ||
            videoCodecString_1 != "hev1.2.4.L153.B0" ||
            videoCodecString != "hev1.1.2.L123.90"
        ) {
            // Stores the latest codec for comparison at the next tracks change.
            playbackStateTracker.videoCodecs = videoCodecString
        } else {
            val c_2 = playbackStateTracker.player as C_2
            // The stored codec is cleared before restarting. The next tracks change is then
            // compared against null, so this branch cannot fire again right away.
            c_2.stop()
            playbackStateTracker.videoCodecs = null as String?
            c_2.d()
        }
    }
}
