/*
 * Serializable record of a device-safety flag, its Widevine HDCP level and, optionally, its
 * Widevine security level and chosen multikey DRM item.
 */
package com.belmenix.playnow.player.renderer

import com.belmenix.playnow.api.v2.player.WidevineHdcpLevel
import com.belmenix.playnow.api.v2.player.WidevineSecurityLevel
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem
import kotlinx.serialization.Serializable

@Serializable
data class SecurityInfo(

    val isDeviceSafe: Boolean,

    val deviceSecurityLevel: WidevineSecurityLevel? = null,

    val deviceHDCPLevel: WidevineHdcpLevel,

    val chosenMultikeyDrm: MultikeyDrmItem? = null
)
