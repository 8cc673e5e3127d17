package app.player2

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo

/**
 * Decoder name with its codec data.
 */
data class CodecInfo(
    val decoderName: String,
    val mediaCodecInfo: MediaCodecInfo
)
