/*
 * Chooses a multikey DRM entry that the device's Widevine security and HDCP levels allow, and
 * reads those levels from the platform MediaDrm. readSecurityLevel and readHdcpLevel supply the
 * inputs that pickMultikeyDrmItem compares. knownIds is shared state that switches selection to a
 * strict L3, no-HDCP rule for listed ids. Each read opens a MediaDrm, releases it in finally, and
 * turns any exception into a fallback level.
 */
package app.callbacks2

import android.media.MediaDrm
import android.os.Build
import app.core.DeviceChecks
import com.belmenix.playnow.api.v2.player.WidevineHdcpLevel
import com.belmenix.playnow.api.v2.player.WidevineSecurityLevel
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem
import androidx.media3.common.C

internal object DrmCapabilities {

    /**
     * Ids here are matched against vodId in pickMultikeyDrmItem. As a public mutable set, its
     * contents can change between calls and change which items qualify.
     */
    val knownIds: MutableSet<Long> = mutableSetOf()

    fun pickMultikeyDrmItem(
        vodId: Long,
        drm: Drm?,
        securityLevel: WidevineSecurityLevel?,
        hdcpLevel: WidevineHdcpLevel,
    ): MultikeyDrmItem? {
        // Without a device security level or a DRM block there is nothing to compare. A drm whose
        // multikey is null also yields null through the safe calls.
        if (securityLevel == null || drm == null) {
            return null
        }

        return drm.multikey
            ?.filter { multikeyDrmItem ->
                val multikeyDrmItemSecurityLevel = WidevineSecurityLevel.fromString(multikeyDrmItem.securityLevel)
                    ?: return@filter false
                // An item whose security level cannot be parsed is dropped. The HDCP level,
                // however, is always non-null and is compared by its level number.
                val multikeyDrmItemHdcpLevel = WidevineHdcpLevel.fromString(multikeyDrmItem.hdcp)

                if (vodId in knownIds) {
                    // Listed ids only accept L3 items without HDCP
                    multikeyDrmItemSecurityLevel == WidevineSecurityLevel.L3 &&
                            multikeyDrmItemHdcpLevel.level == WidevineHdcpLevel.HDCP_NONE.level
                } else {
                    // An item passes when it needs no more security strength and no higher HDCP
                    // level than the device has. For example, with hdcpLevel.level 2, items at 0,
                    // 1 or 2 pass and one at 3 is dropped. Among the items that pass, the highest
                    // maxHeight wins, and a tie keeps the first in list order.
                    multikeyDrmItemSecurityLevel.strength <= securityLevel.strength &&
                            multikeyDrmItemHdcpLevel.level <= hdcpLevel.level
                }
            }
            ?.maxByOrNull { multikeyDrmItem -> multikeyDrmItem.maxHeight }
    }

    /**
     * Reads the "hdcpLevel" property and converts it with fromPropertyString, which also gets
     * errorCallback. Any exception while opening or querying MediaDrm yields HDCP_LEVEL_UNKNOWN
     * instead of propagating.
     */
    fun readHdcpLevel(errorCallback: ((Any?) -> Unit)?): WidevineHdcpLevel = try {
        MediaDrm(C.WIDEVINE_UUID).let { drm ->
            try { drm.getPropertyString("hdcpLevel") } finally {
                // Both branches release the instance, so it is freed at every SDK level before the
                // string is converted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    drm.release()
                } else {
                    drm.release()
                }
            }
        }.let { levelName ->
            WidevineHdcpLevel.fromPropertyString(
                levelName,
                errorCallback,
            )
        }
    } catch (exception: Exception) {
        WidevineHdcpLevel.HDCP_LEVEL_UNKNOWN
    }

    // Reads the Widevine security level, falling back to L3.
    fun readSecurityLevel(): WidevineSecurityLevel = try {
        // A level name that fromString cannot parse falls back to L3.
        MediaDrm(C.WIDEVINE_UUID).let { drm ->
            try { drm.getPropertyString("securityLevel") } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    drm.release()
                } else {
                    drm.release()
                }
            }
        }.let { levelName ->
            WidevineSecurityLevel.fromString(levelName)
                ?: WidevineSecurityLevel.L3
        }
    } catch (exception: Exception) {
        // When MediaDrm fails, Android Q and later ask DeviceChecks.supportsL1 whether L1 is
        // available. Earlier versions assume L3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (DeviceChecks.supportsL1(C.WIDEVINE_UUID)) {
                WidevineSecurityLevel.L1
            } else {
                WidevineSecurityLevel.L3
            }
        } else {
            WidevineSecurityLevel.L3
        }
    }
}
