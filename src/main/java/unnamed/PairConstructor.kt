/*
 * Combines a video codec and an audio codec, either of which may be null, into one pair with video
 * first.
 */
package unnamed

import app.player2.CodecInfo

internal object PairConstructor : (CodecInfo?, CodecInfo?) -> Pair<CodecInfo?, CodecInfo?> {
    override fun invoke(video: CodecInfo?, audio: CodecInfo?): Pair<CodecInfo?, CodecInfo?> {
        return Pair(video, audio)
    }

}
