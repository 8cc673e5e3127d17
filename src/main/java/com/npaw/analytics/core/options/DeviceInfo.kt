/*
 * Holds device and browser descriptors that outside code can only read, fills them through the
 * nested Builder and serializes them to JSON. The Builder starts from the platform model, brand
 * and OS release, lets callers override fields and can detect a TV device type from a Context.
 * build() copies the builder state into a new DeviceInfo, and mapToJSONString() turns that
 * instance into a string.
 */
package com.npaw.analytics.core.options

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

import org.json.JSONException
import org.json.JSONObject

open class DeviceInfo {

    var deviceModel: String? = null
        private set

    var deviceBrand: String? = null
        private set

    var deviceType: String? = null
        private set

    var deviceName: String? = null
        private set

    var deviceCode: String? = null
        private set

    var deviceOsName: String? = null
        private set

    var deviceOsVersion: String? = null
        private set

    var deviceBrowserName: String? = null
        private set

    var deviceBrowserVersion: String? = null
        private set

    var deviceBrowserType: String? = null
        private set

    var deviceBrowserEngine: String? = null
        private set

    /**
     * org.json drops a key when put is given null, so model, osVersion and brand are left out when
     * null, while deviceType, deviceCode and osName are guarded explicitly. Builder browser fields
     * default to empty strings, so instances from the Builder always write those keys. Example: a
     * phone with no TV detected yields no deviceType key but a browserName that is an empty
     * string.
     */
    @Throws(JSONException::class)
    fun mapToJSONString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("model", deviceModel)
        jsonObject.put("osVersion", deviceOsVersion)
        jsonObject.put("brand", deviceBrand)
        deviceType?.also { jsonObject.put("deviceType", it) }
        deviceCode?.also { jsonObject.put("deviceCode", it) }
        deviceOsName?.also { jsonObject.put("osName", it) }
        jsonObject.put("browserName", deviceBrowserName)
        jsonObject.put("browserVersion", deviceBrowserVersion)
        jsonObject.put("browserType", deviceBrowserType)
        jsonObject.put("browserEngine", deviceBrowserEngine)

        return jsonObject.toString()
    }

    /**
     * Model, brand and OS version start from Build, so they are set even without overrides.
     */
    class Builder {
        private var deviceModel: String? = Build.MODEL
        private var deviceBrand: String? = Build.BRAND
        private var deviceType: String? = null
        private var deviceName: String? = null
        private var deviceCode: String? = null
        private var deviceOsName: String? = null
        private var deviceOsVersion: String? = Build.VERSION.RELEASE
        private var deviceBrowserName = ""
        private var deviceBrowserVersion = ""
        private var deviceBrowserType = ""
        private var deviceBrowserEngine = ""


        /**
         * A null argument keeps the current value, so a null option leaves the Build default
         * instead of clearing it; setDeviceType is the only setter that behaves differently.
         */
        fun setDeviceModel(deviceModel: String?) = apply {
            deviceModel?.also { this.deviceModel = it }
        }

        fun setDeviceBrand(deviceBrand: String?) = apply {
            deviceBrand?.also { this.deviceBrand = it }
        }

        // Falls back to detecting the device type when none is given
        fun setDeviceType(deviceType: String?, context: Context) = apply {
            // This always overwrites the value, and may still store null when neither TV kind is
            // detected.
            this.deviceType = deviceType ?: detectDeviceType(context)
        }

        fun setDeviceName(deviceName: String?) = apply {
            deviceName?.also { this.deviceName = it }
        }

        fun setDeviceCode(deviceCode: String?) = apply {
            deviceCode?.also { this.deviceCode = it }
        }

        fun setDeviceOsName(deviceOsName: String?) = apply {
            deviceOsName?.also { this.deviceOsName = it }
        }

        fun setDeviceOsVersion(deviceOsVersion: String?) = apply {
            deviceOsVersion?.also { this.deviceOsVersion = it }
        }

        fun setDeviceBrowserName(deviceBrowserName: String) = apply {
            this.deviceBrowserName = deviceBrowserName
        }

        fun setDeviceBrowserVersion(deviceBrowserVersion: String) = apply {
            this.deviceBrowserVersion = deviceBrowserVersion
        }

        fun setDeviceBrowserType(deviceBrowserType: String) = apply {
            this.deviceBrowserType = deviceBrowserType
        }

        fun setDeviceBrowserEngine(deviceBrowserEngine: String) = apply {
            this.deviceBrowserEngine = deviceBrowserEngine
        }

        /**
         * Each call makes a new instance from the current state, so later setter calls leave
         * already built instances unchanged.
         */
        fun build(): DeviceInfo {
            return DeviceInfo().also {
                it.deviceModel = this.deviceModel
                it.deviceBrand = this.deviceBrand
                it.deviceType = this.deviceType
                it.deviceName = this.deviceName
                it.deviceCode = this.deviceCode
                it.deviceOsName = this.deviceOsName
                it.deviceOsVersion = this.deviceOsVersion
                it.deviceBrowserName = this.deviceBrowserName
                it.deviceBrowserVersion = this.deviceBrowserVersion
                it.deviceBrowserType = this.deviceBrowserType
                it.deviceBrowserEngine = this.deviceBrowserEngine
            }
        }

        /**
         * Returns "Fire TV" when the model starts with AFT or the Fire TV system feature is
         * present, else "Android TV" in television UI mode, else null; the Fire TV test comes
         * first, so it wins when both hold.
         */
        private fun detectDeviceType(context: Context): String? {
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            val tvFire = "Fire TV"
            if (Build.MODEL.startsWith("AFT")
                || context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")
            )
                return tvFire

            val tvAndroid = "Android TV"
            return if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION)
                tvAndroid
            else null
        }
    }
}
