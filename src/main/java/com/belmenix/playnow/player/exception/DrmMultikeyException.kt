/*
 * Builds an exception for when no Widevine Multikey DRM item matches the device's security and
 * HDCP levels, and keeps those three values for equality. The message starts with a newline and
 * ends with a whitespace-only line, and trimIndent drops both. The other lines start unindented,
 * so nothing else is stripped.
 */
package com.belmenix.playnow.player.exception

import com.belmenix.playnow.api.v2.player.WidevineHdcpLevel
import com.belmenix.playnow.api.v2.player.WidevineSecurityLevel
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem

class DrmMultikeyException internal constructor(
    private val multikeyItems: List<MultikeyDrmItem>?,
    private val deviceSecLvl: WidevineSecurityLevel,
    private val deviceHdcpLvl: WidevineHdcpLevel
) : Exception((
    "\nCan't find matching Widevine DRM Multikey Item\nMultikey Items: $multikeyItems" +
            "\nDevice Widevine security level: $deviceSecLvl" +
            "\nDevice HDCP level: $deviceHdcpLvl" +
            "    \n"
).trimIndent()) {

    /**
     * Equality depends only on the item list and the two device levels, so the message, cause and
     * stack trace are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrmMultikeyException) return false
        if (multikeyItems != other.multikeyItems) return false
        if (deviceSecLvl != other.deviceSecLvl) return false
        return deviceHdcpLvl == other.deviceHdcpLvl
    }

    override fun hashCode(): Int {
        // A null item list hashes as 0, which matches equals treating two null lists as equal.
        var result = multikeyItems?.hashCode() ?: 0
        result = 31 * result + deviceSecLvl.hashCode()
        result = 31 * result + deviceHdcpLvl.hashCode()
        return result
    }
}
