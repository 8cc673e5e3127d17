/*
 * Turns a pair of video and audio codec infos into prefixed codec entries and a profile-level
 * string for the renderer's npawHelper.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import com.belmenix.playnow.player.renderer.utils.toMap
import kotlin.Pair

private class CodecInfoListener(
    private val renderer: ExoPlayerRenderer
) : (Pair<CodecInfo?, CodecInfo?>?) -> Unit {

    override fun invoke(codecInfoPair: Pair<CodecInfo?, CodecInfo?>?) {
        // Nothing is reported unless the pair and both codec infos are non-null.
        if (codecInfoPair == null) return
        val (videoCodecInfo, audioCodecInfo) = codecInfoPair
        if (videoCodecInfo == null) return
        if (audioCodecInfo == null) return

        val codecs = videoCodecInfo.mediaCodecInfo.toMap("vidcod_") + audioCodecInfo.mediaCodecInfo.toMap("audcod_")
        renderer.npawHelper.setCodecs(codecs)

        // Joined with the default ", " separator, e.g. profile 1 level 2 and profile 1 level 4
        // give "1:2, 1:4".
        val levels = videoCodecInfo.mediaCodecInfo.profileLevels
            .joinToString {
                "${it.profile}:${it.level}"
            }
        renderer.npawHelper.setProfileLevels(levels)
    }
}
