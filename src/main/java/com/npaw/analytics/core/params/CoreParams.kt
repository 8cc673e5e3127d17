/*
 * Supplies device and app values, each getter tagged with a Param key and priority. The device ID
 * comes from the options or from a UUID persisted in shared preferences, and device info is
 * rebuilt as JSON on every call.
 */
package com.npaw.analytics.core.params

import android.content.Context

import com.npaw.analytics.app.utils.AppUtils
import com.npaw.analytics.core.data.persistance.CoreSharedPreferencesManager
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.analytics.core.options.DeviceInfo
import com.npaw.analytics.core.util.NPAWUtil

import java.util.UUID

import org.json.JSONException

open class CoreParams(
    private val analyticsOptions: AnalyticsOptions,
    private val context: Context,
    private val coreSharedPreferencesManager: CoreSharedPreferencesManager
) {

    @Param(key = "deviceUUID", priority = 9)
    open fun getDeviceId(): String? {
        // Anonymity wins over an explicit deviceId. The UUID is read back from preferences after
        // saving, so the stored value is what gets reported.
        return if (analyticsOptions.deviceIsAnonymous) null
        else analyticsOptions.deviceId ?: run {
            // Generate and persist a UUID the first time one is needed
            if (coreSharedPreferencesManager.getDeviceUUID() == null) {
                coreSharedPreferencesManager.saveDeviceUUID(UUID.randomUUID().toString())
            }
            coreSharedPreferencesManager.getDeviceUUID()
        }
    }

    @Param(key = "deviceInfo", priority = 9)
    @Throws(JSONException::class)
    open fun getDeviceInfoString(): String {
        // Null options keep the Build defaults, and a null deviceType triggers TV detection on
        // each call.
        return DeviceInfo.Builder()
            .setDeviceBrand(analyticsOptions.deviceBrand)
            .setDeviceModel(analyticsOptions.deviceModel)
            .setDeviceType(analyticsOptions.deviceType, context)
            .setDeviceCode(analyticsOptions.deviceCode)
            .setDeviceOsName(analyticsOptions.deviceOsName)
            .setDeviceOsVersion(analyticsOptions.deviceOsVersion)
            .build().mapToJSONString()
    }

    @Param(key = "navContext", priority = 10)
    open fun getNavContext(): String? = AppUtils.getApplicationName(context)

    /**
     * JvmOverloads adds a no-argument overload for Java callers that passes a depth of -1.
     */
    @Param(key = "triggeredEvents", priority = 10)
    @JvmOverloads
    open fun getTriggeredEventTrace(depth: Int = -1): String? = NPAWUtil.getTriggeredEventTrace(depth)
}
