/*
 * Enumerates every codec on the device once through MediaCodecList, then offers MIME-type lookup
 * and extension functions that turn codec lists into readable strings.
 */
package com.belmenix.playnow.utils

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import androidx.annotation.RequiresApi

object MediaCodecUtils {

    /**
     * Built on first access and then reused, so later lookups do not query the codec list again;
     * ALL_CODECS also keeps codecs that REGULAR_CODECS would leave out.
     */
    val allDeviceCodecs: List<MediaCodecInfo> by lazy {
        MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.toList()
    }

    /**
     * For example, codecs named a and b give "a; b", and an empty collection gives an empty
     * string.
     */
    fun Collection<MediaCodecInfo>.names(separator: CharSequence = "; ") =
        joinToString(separator = separator) { it.name }

    // One entry per canonical codec name, followed by its aliases if there are any
    @RequiresApi(Build.VERSION_CODES.Q)
    fun Collection<MediaCodecInfo>.namesGroupedByCanonical(groupSeparator: CharSequence = "; ") =
        groupBy { it.canonicalName }
            .mapValues { (_, value) ->
                value.filterNot { it.name == it.canonicalName }
            }.map { (canonicalName, aliases) ->
                canonicalName +
                        aliases.takeIf { it.isNotEmpty() }
                            ?.let { list -> " [AKA ${list.joinToString(separator = ", ") { it.name }}]" }
                            .orEmpty()
            }
            .joinToString(separator = groupSeparator)

    fun findByMimeType(mimeType: String): List<MediaCodecInfo> {
        // Uses exact, case-sensitive string comparison against each codec's supportedTypes; an
        // empty result means no codec declares that type.
        return allDeviceCodecs.filter { mimeType in it.supportedTypes }
    }
}
