package com.belmenix.playnow.player.renderer.utils

import android.media.MediaCodecInfo.CodecProfileLevel

/**
 * Column formatting for the debug overlay's track table, and the codec profiles that carry HDR.
 */
internal object DisplayFormatter {
    /** HEVC profiles with HDR10 or HDR10+. */
    val hevcHdrProfiles: Set<Int> = setOf(
        CodecProfileLevel.HEVCProfileMain10HDR10,
        CodecProfileLevel.HEVCProfileMain10HDR10Plus,
    )

    /** VP9 profiles with HDR or HDR10+. */
    val vp9HdrProfiles: Set<Int> = setOf(
        CodecProfileLevel.VP9Profile2HDR,
        CodecProfileLevel.VP9Profile3HDR,
        CodecProfileLevel.VP9Profile2HDR10Plus,
        CodecProfileLevel.VP9Profile3HDR10Plus,
    )

    /** AV1 profiles with HDR10 or HDR10+. */
    val av1HdrProfiles: Set<Int> = setOf(
        CodecProfileLevel.AV1ProfileMain10HDR10,
        CodecProfileLevel.AV1ProfileMain10HDR10Plus,
    )

    /** One line per item. */
    fun <T> joinLines(items: List<T>, line: (T) -> String): String = items.joinToString("\n", transform = line)

    /** The last [length] characters of [text], right-aligned in a column of that width. */
    fun tail(text: String?, length: Int): String = (text ?: "").takeLast(length).padStart(length)

    /** A width, right-aligned so that "x" lines up. */
    fun hpad(width: Int): String = width.toString().padStart(SIZE_WIDTH)

    /** A height, left-aligned after the "x". */
    fun vpad(height: Int): String = height.toString().padEnd(SIZE_WIDTH)

    fun padNumber(number: Int, length: Int): String = number.toString().padStart(length)

    fun padValue(value: Any?, length: Int): String = (value?.toString() ?: "-").padStart(length)

    fun padText(text: String?, length: Int): String = (text ?: "").padEnd(length)

    private const val SIZE_WIDTH = 4
}
