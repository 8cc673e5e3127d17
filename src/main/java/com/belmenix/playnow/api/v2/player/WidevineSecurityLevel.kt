/*
 * Widevine security levels ranked by strength, with L1 the strongest. A name that matches no entry
 * yields null.
 */
package com.belmenix.playnow.api.v2.player

public enum class WidevineSecurityLevel(
    public val strength: Int
) {
    L1(3),
    L2(2),
    L3(1);

    public companion object {
        public fun fromString(s: String?): WidevineSecurityLevel? {
            return entries.find { it.name.lowercase() == s?.lowercase() }
        }
    }
}
