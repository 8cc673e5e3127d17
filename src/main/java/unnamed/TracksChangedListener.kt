package unnamed

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.Player
import androidx.media3.common.Tracks

/**
 * Runs task on the first callback in the buffering or ready state.
 */
class TracksChangedListener(val renderer: ExoPlayerRenderer, task: RendererTask) : Player.Listener {
    val task: Function0<Any> = task

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only the ready and buffering states trigger task.
        if (listOf(Player.STATE_READY, Player.STATE_BUFFERING).contains(playbackState)) {
            renderer.exoPlayer.removeListener(this)
            task.invoke()
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        val groups = tracks.groups

        val videoCodecString =
            groups.asSequence().flatMap { group -> (0 until group.length).asSequence().map { group.getTrackFormat(it) } }.firstOrNull {
                val sampleMimeType: String? = it.sampleMimeType
                sampleMimeType != null && sampleMimeType.startsWith("video/")
            }?.codecs

        val lastVideoCodecs = renderer.videoCodecs
        // Re-prepare the player when the video switches from HEVC Main 10 to HEVC Main.
        if (lastVideoCodecs == null || videoCodecString == null ||
            lastVideoCodecs != "hev1.2.4.L153.B0" ||
            videoCodecString != "hev1.1.2.L123.90"
        ) {
            // Stores the latest codec for comparison at the next tracks change.
            renderer.videoCodecs = videoCodecString
        } else {
            val exoPlayer = renderer.exoPlayer
            // The stored codec is cleared before restarting. The next tracks change is then
            // compared against null, so this branch cannot fire again right away.
            exoPlayer.stop()
            renderer.videoCodecs = null
            exoPlayer.prepare()
        }
    }
}
