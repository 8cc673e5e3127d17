/*
 * Reacts to values from the ExoPlayer renderer, and kind decides how. Kind 0 starts playback once
 * player views exist. Kind 1 starts or stops the length and position timers to follow the play
 * state. Any other kind sends the codec details of a video and audio pair to the NPAW helper.
 */
package unnamed

import android.os.Handler
import android.os.SystemClock
import app.player2.CodecInfo
import com.belmenix.playnow.player.renderer.PlaybackProgress
import app.util2.CommonUtils

class RendererCallback(
    val renderer: ExoPlayerRenderer,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val views = value as PlayerViews?
                if (views == null) {
                    renderer.logger.d("app.ExoPlayerRenderer", "No player views registered, not playing", null)
                } else {
                    // Playback starts only once views exist. A null value just logs and leaves
                    // playWhenReady unchanged.
                    renderer.exoPlayer.playWhenReady = true
                }
            }
            1 -> {
                val playState = value as PlaybackProgress.PlayState?
                renderer.logger.d("app.ExoPlayerRenderer", "Play state: $playState", null)
                // Only PLAYING starts the timers. A null state or any other state stops both.
                val isPlaying = playState == PlaybackProgress.PlayState.PLAYING
                val progressTimer = renderer.positionTimer
                val durationTimer = renderer.lengthTimer

                if (isPlaying) {
                    // Restart each timer's tick schedule from now and run the first tick
                    // The schedule starts one interval after now, and the immediate run covers the
                    // first tick. For example, an interval of 1000 at uptime 5000 puts the next
                    // tick at 6000.
                    durationTimer.start()
                    progressTimer.start()
                } else {
                    durationTimer.stop()
                    progressTimer.stop()
                }
            }
            else -> {
                // Expects the pair in video-then-audio order, as PairConstructor builds it. The
                // settings are skipped unless both codecs are present.
                val codecs = value as Pair<*, *>?
                if (codecs != null) {
                    val video = codecs.component1() as CodecInfo?
                    val audio = codecs.component2() as CodecInfo?
                    if (video != null && audio != null) {
                        val videoDecoder = video.mediaCodecInfo
                        // The key prefixes keep video and audio entries apart. With +, a key found
                        // in both maps would take the audio value.
                        val properties = CommonUtils.toCodecMap(videoDecoder, "vidcod_") +
                                CommonUtils.toCodecMap(audio.mediaCodecInfo, "audcod_")
                        // The copy into a LinkedHashMap keeps the entries in their merged order.
                        renderer.npawHelper.setCodecSettings(LinkedHashMap(properties))
                        val levels = videoDecoder.profileLevels
                        // The default separator gives, for example, profile 8 level 256 and
                        // profile 1 level 512 as "8:256, 1:512".
                        val profileLevels = levels.joinToString { "${it.profile}:${it.level}" }
                        renderer.npawHelper.setCodecProfile(profileLevels)
                    }
                }
            }
        }
    }

}
