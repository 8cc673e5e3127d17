package com.belmenix.playnow.player.renderer.exoplayer

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo

/**
 * The decoder that the player opened for one track kind, with what the device says it can do.
 */
data class CodecInfo(
    val codecName: String,
    val mediaCodecInfo: MediaCodecInfo,
)
