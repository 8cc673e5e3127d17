package app.player2

import D0.m_2

/**
 * Decoder name with its codec data.
 */
data class CodecInfo(
    val decoderName: String,
    val mediaCodecInfo: m_2
)
