/*
 * Converts values to strings for reporting. Maps become JSON through the shared Moshi instance,
 * metrics are wrapped per key, and rendition formats frame size and bitrate.
 */
package com.npaw.analytics.core.util

import com.npaw.extensions.MOSHI
import java.util.Locale

/**
 * String utility class for converting values to String
 */
object StringUtil {

    @JvmStatic
    fun formatMetrics(metrics: Map<String, Any>?): Map<String, Map<String, Any>>? {
        // Example: {"a" to 5} becomes {"a" to {"value" to 5}}; null input returns null.
        return metrics?.let {
            it.entries.associate { e ->
                e.key to mapOf("value" to e.value)
            }
        }
    }

    private fun <K, V> mapToJson(map: Map<K, V>): String {
        return MOSHI.adapter(Map::class.java).toJson(map)
    }

    fun length(sequence: CharSequence?): Int {
        return sequence?.length ?: 0
    }

    fun toString(value: Any): String {
        return when (value) {
            is Map<*, *> -> mapToJson(value)
            else -> { value }
        }.toString()
    }

    fun rendition(w: Long, h: Long, br: Double): String {
        val sb = StringBuilder()
        sb.append("")
        if (w > 0 && h > 0) {
            sb.append(w).append("x").append(h)
        }
        if (br > 0) {
            sb.append("@")
            sb.append(
                when {
                    br < 1000 -> {
                        String.format(Locale.US, "%.0fbps", br)
                    }

                    br < 1000000 -> {
                        String.format(Locale.US, "%.0fKbps", br / 1000.0)
                    }

                    else -> {
                        String.format(Locale.US, "%.2fMbps", br / 1000000.0)
                    }
                }
            )
        }
        return sb.toString()
    }

}
