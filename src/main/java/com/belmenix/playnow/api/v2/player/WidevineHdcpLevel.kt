/*
 * Models HDCP output protection with a numeric level that rises with protection, from
 * HDCP_LEVEL_UNKNOWN at 0 up to HDCP_NO_DIGITAL_OUTPUT at 99. Levels are parsed either from an
 * exact enum name or from a free-form DRM property string.
 */
package com.belmenix.playnow.api.v2.player

public enum class WidevineHdcpLevel(
    public val level: Int
) {
    HDCP_NO_DIGITAL_OUTPUT(99),
    HDCP_V2_3(6),
    HDCP_V2_2(5),
    HDCP_V2_1(4),
    HDCP_V2(3),
    HDCP_V1(2),
    HDCP_NONE(1),
    HDCP_LEVEL_UNKNOWN(0);

    public companion object {
        /**
         * Matches names case-insensitively. Null or unmatched input falls back to
         * HDCP_LEVEL_UNKNOWN rather than null.
         */
        public fun fromString(s: String?): WidevineHdcpLevel {
            return entries.find { it.name.lowercase() == s?.lowercase() } ?: HDCP_LEVEL_UNKNOWN
        }

        /**
         * Maps a DRM HDCP property value to a level; unrecognized values are passed to the callback.
         */
        public fun fromPropertyString(str: String, onLevelUnknownCallback: ((String) -> Unit)? = null): WidevineHdcpLevel {
            // The first matching branch wins, so "2.2" maps to HDCP_V2_2 before the bare "2"
            // check. Any string containing 1 or 2 is classified before the text checks are
            // reached.
            return when {
                str.contains("2.x") -> HDCP_V2_3
                str.contains("2.3") -> HDCP_V2_3
                str.contains("2.2") -> HDCP_V2_2
                str.contains("2.1") -> HDCP_V2_1
                str.contains("2") -> HDCP_V2
                str.contains("1") -> HDCP_V1
                str.uppercase().contains("NO DIGITAL OUTPUT") -> HDCP_NO_DIGITAL_OUTPUT
                str.uppercase().contains("NO OUTPUT") -> HDCP_NO_DIGITAL_OUTPUT
                str.uppercase().contains("DISCONNECTED") -> HDCP_NO_DIGITAL_OUTPUT
                str.uppercase().contains("UNPROTECTED") -> HDCP_NONE
                str.uppercase().contains("NONE") -> HDCP_NONE
                else -> {
                    onLevelUnknownCallback?.invoke(str)
                    HDCP_LEVEL_UNKNOWN
                }
            }
        }
    }
}
