/*
 * Supplies integer profile sets for Dolby Vision, HEVC HDR and VP9 HDR, and a map from profile
 * constants to their names. The HEVC, VP9 and name-map contents are chosen once at initialization
 * by the running SDK level. CodecProfiles exposes the sets and wraps formatTable with a typed
 * mapper, so a list of representations is mapped to strings and then laid out two per line.
 */
package app.codec

import android.media.MediaCodecInfo
import android.os.Build

/**
 * Left-pads with spaces. Null becomes an empty string, so padStart(3, null) gives three spaces.
 * Text already at least length long comes back unchanged and is never cut.
 */
fun padStart(length: Int, value: Any?): String {
    val text = value?.toString() ?: ""
    if (text.length >= length) return text
    return " ".repeat(length - text.length) + text
}

/**
 * Same rules as padStart, but pads on the right, so padEnd(4, 7) gives "7" followed by three
 * spaces.
 */
fun padEnd(length: Int, value: Any?): String {
    val text = value?.toString() ?: ""
    if (text.length >= length) return text
    return text + " ".repeat(length - text.length)
}

/**
 * Plain integers rather than CodecProfileLevel constants; the getter in CodecProfiles hands out
 * this same array instance.
 */
val dolbyVisionProfiles = arrayOf(2, 1, 8, 4, 128, 64, 16, 32)

/**
 * Below Q, only the plain HDR10 profile is listed.
 */
val hevcHdrProfiles = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    arrayOf(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10,
        MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus)
} else {
    arrayOf(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10)
}

val vp9HdrProfiles = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    arrayOf(MediaCodecInfo.CodecProfileLevel.VP9Profile2HDR,
        MediaCodecInfo.CodecProfileLevel.VP9Profile3HDR,
        MediaCodecInfo.CodecProfileLevel.VP9Profile2HDR10Plus,
        MediaCodecInfo.CodecProfileLevel.VP9Profile3HDR10Plus)
} else {
    arrayOf(MediaCodecInfo.CodecProfileLevel.VP9Profile2HDR,
        MediaCodecInfo.CodecProfileLevel.VP9Profile3HDR)
}

/**
 * Joined with +, where a later map would win on a duplicate key. Below Q, the AV1 part is empty
 * and HEVC and VP9 hold only their older profiles.
 */
private val constantToName: Map<Int, String> = mapOf(
    MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPen to "DolbyVisionProfileDvavPen",
    MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPer to "DolbyVisionProfileDvavPer",
    MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDen to "DolbyVisionProfileDvheDen",
    MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDer to "DolbyVisionProfileDvheDer",
    MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtb to "DolbyVisionProfileDvheDtb",
    MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDth to "DolbyVisionProfileDvheDth",
    MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr to "DolbyVisionProfileDvheDtr",
    MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn to "DolbyVisionProfileDvheStn"
) + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    mapOf(
        MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10 to "HEVCProfileMain10HDR10",
        MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus to "HEVCProfileMain10HDR10Plus"
    )
} else {
    mapOf(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10 to "HEVCProfileMain10HDR10")
}) + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    mapOf(
        MediaCodecInfo.CodecProfileLevel.VP9Profile2HDR to "VP9Profile2HDR",
        MediaCodecInfo.CodecProfileLevel.VP9Profile3HDR to "VP9Profile3HDR",
        MediaCodecInfo.CodecProfileLevel.VP9Profile2HDR10Plus to "VP9Profile2HDR10Plus",
        MediaCodecInfo.CodecProfileLevel.VP9Profile3HDR10Plus to "VP9Profile3HDR10Plus"
    )
} else {
    mapOf(
        MediaCodecInfo.CodecProfileLevel.VP9Profile2HDR to "VP9Profile2HDR",
        MediaCodecInfo.CodecProfileLevel.VP9Profile3HDR to "VP9Profile3HDR"
    )
}) + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    mapOf(
        MediaCodecInfo.CodecProfileLevel.AV1ProfileMain10HDR10 to "AV1ProfileMain10HDR10",
        MediaCodecInfo.CodecProfileLevel.AV1ProfileMain10HDR10Plus to "AV1ProfileMain10HDR10Plus"
    )
} else {
    emptyMap()
})

// Two entries per line, each followed by three spaces unless it ends a line.
fun formatTable(reps: List<*>, representationMapper: (Any?) -> String): String {
    // Maps every element up front, so the mapper runs once per element in list order.
    val reps = reps.map(representationMapper)
    val sb = StringBuilder()
    for (i in reps.indices) {
        sb.append(reps[i])
        // An odd index closes a pair, but the last element never gets a newline. So a, b, c yields
        // "a   b\nc   ", and non-empty output always ends in three spaces, while an empty list
        // yields an empty string.
        if (i % 2 == 1 && i < reps.size - 1) {
            sb.append('\n')
        } else {
            sb.append("   ")
        }
    }
    return sb.toString()
}

/** The HDR profile sets (Dolby Vision, HEVC, VP9) and the representation table, as the playback info reads them. */
object CodecProfiles {
    val firstHdrProfiles get() = dolbyVisionProfiles
    val secondHdrProfiles get() = hevcHdrProfiles
    val thirdHdrProfiles get() = vp9HdrProfiles

    /**
     * The cast back to T holds because formatTable passes only elements of reps to this lambda.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> formatRepresentations(reps: List<T>, mapper: (T) -> String): String = formatTable(reps) { mapper(it as T) }
}
