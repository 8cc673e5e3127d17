package com.npaw.analytics.core.options

import com.npaw.analytics.core.params.Param
import com.npaw.analytics.video.VideoOptions

/**
 * Configuration options of the analytics library.
 * @param builder the builder instance which contains the initial configuration values
 */
open class AnalyticsOptions(builder: Builder = Builder()) : VideoOptions(builder) {

    /**
     * This enum sets the HTTP method used to send the requests.
     */
    enum class Method {
        /**
         * Requests are sent with HTTP POST.
         */
        POST,
        /**
         * Requests are sent with HTTP GET.
         */
        GET
    }

    /**
     * Enables or disables the library. Default is true.
     */
    var isEnabled: Boolean = true

    /**
     * Defines if the request should be HTTPS (secure) or HTTP. Default is true.
     */
    var isHttpSecure: Boolean = true

    /**
     * This allows to automatically detect the entering/exiting the background.
     */
    var isAutoDetectBackground: Boolean = true

    /**
     * Defines the method used to send requests. Default is GET.
     */
    var method: Method? = builder.method
        get() {
            // A null assigned to the property reads back as GET, so callers never see a null
            // method.
            return field ?: Method.GET
        }

    /**
     * Host of the collector the requests are sent to.
     */
    var host = builder.host

    /**
     * Name of the application.
     */
    @get:Param(key =  "appName", priority = 10)
    var appName = builder.appName

    /**
     * Release version of the application.
     */
    @get:Param(key =  "appReleaseVersion", priority = 10)
    var appReleaseVersion = builder.appReleaseVersion

    /**
     * Device id.
     */
    var deviceId = builder.deviceId

    /**
     * Set to true if the device is anonymous. Default is false.
     */
    var deviceIsAnonymous = builder.deviceIsAnonymous

    /**
     * Manufacturer of the device. eg: Samsung, Philips, LG...
     */
    var deviceBrand = builder.deviceBrand

    /**
     * Code of the device.
     */
    var deviceCode = builder.deviceCode

    /**
     * Model of the device.
     */
    var deviceModel = builder.deviceModel

    /**
     * OS name of the device. eg: iOS, Linux, Android...
     */
    var deviceOsName = builder.deviceOsName

    /**
     * OS version of the device.
     */
    var deviceOsVersion = builder.deviceOsVersion

    /**
     * Type of the device. eg: Browser, OTT, SmartTV, Console, Mobile, Tablet, Desktop ...
     */
    var deviceType = builder.deviceType

    /**
     * Name of the user.
     */
    @get:Param(key =  "username", priority = 10)
    var username: String? = builder.username

    /**
     * Email of the user.
     */
    @get:Param(key =  "email", priority = 10)
    var userEmail: String? = builder.userEmail

    /**
     * Anonymous user id.
     */
    @get:Param(key =  "anonymousUser", priority = 10)
    var userAnonymousId: String? = builder.userAnonymousId

    /**
     * Type of logged user. eg: subscriber, anonymous...
     */
    @get:Param(key =  "userType", priority = 10)
    var userType: String? = builder.userType

    /**
     * Whether the IP of the user should be obfuscated.
     */
    @get:Param(key =  "obfuscateIp", priority = 10)
    var userObfuscateIp: Boolean = builder.userObfuscateIp

    /**
     * Privacy protocol of the user.
     */
    @get:Param(key =  "privacyProtocol", priority = 10)
    var userPrivacyProtocol: String? = builder.userPrivacyProtocol

    /**
     * Edid of the device.
     */
    @get:Param(key =  "edid", priority = 10)
    var deviceEDID: String? = builder.deviceEDID

    /**
     * Whether an ad blocker has been detected.
     */
    @get:Param(key =  "adsBlocked", priority = 10)
    var isAdBlockerDetected: Boolean? = builder.isAdBlockerDetected

    /**
     * Enables offline mode.
     */
    var isOffline: Boolean = false


    /**
     * Properties have private setters, so values are set only through the chained functions below,
     * each returning this builder.
     */
    class Builder : VideoOptions.Builder<Builder>() {
        /**
         * Non-null here, although AnalyticsOptions.method accepts null.
         */
        var method: Method = Method.GET
            private set
        /**
         * Default collector host. Calling host(null) replaces it with null rather than restoring
         * this default.
         */
        var host : String? = "collector.example"
            private set
        var appName : String? = null
            private set
        var appReleaseVersion : String? = null
            private set
        var deviceId : String? = null
            private set
        var deviceIsAnonymous : Boolean = false
            private set
        var deviceBrand : String? = null
            private set
        var deviceModel : String? = null
            private set
        var deviceCode : String? = null
            private set
        var deviceOsName : String? = null
            private set
        var deviceOsVersion : String? = null
            private set
        var deviceType: String? = null
            private set
        var deviceEDID: String? = null
            private set
        var username : String? = null
            private set
        var userType : String? = null
            private set
        var userObfuscateIp : Boolean = false
            private set
        var userPrivacyProtocol : String? = null
            private set
        var userEmail : String? = null
            private set
        var userAnonymousId : String? = null
            private set

        /**
         * Nullable, unlike the other Boolean settings, so an unset value stays null instead of
         * false.
         */
        var isAdBlockerDetected : Boolean? = null
            private set

        fun deviceEDID(deviceEDID: String?) = apply { this.deviceEDID = deviceEDID }

        fun host(host: String?) = apply { this.host = host }
        fun appName(appName: String?) = apply { this.appName = appName }
        fun appReleaseVersion(appReleaseVersion: String?) = apply { this.appReleaseVersion = appReleaseVersion }
        fun deviceId(deviceId: String?) = apply { this.deviceId = deviceId }
        fun deviceIsAnonymous(deviceIsAnonymous: Boolean) = apply { this.deviceIsAnonymous = deviceIsAnonymous }
        fun deviceBrand(deviceBrand: String?) = apply { this.deviceBrand = deviceBrand }
        fun deviceModel(deviceModel: String?) = apply { this.deviceModel = deviceModel }
        fun deviceCode(deviceCode: String?) = apply { this.deviceCode = deviceCode }
        fun deviceOsName(deviceOsName: String?) = apply { this.deviceOsName = deviceOsName }
        fun deviceOsVersion(deviceOsVersion: String?) = apply { this.deviceOsVersion = deviceOsVersion }
        fun deviceType(deviceType: String?) = apply { this.deviceType = deviceType }
        fun username(username: String?) = apply { this.username = username }
        fun userType(userType: String?) = apply { this.userType = userType }
        fun userObfuscateIp(userObfuscateIp: Boolean) = apply { this.userObfuscateIp = userObfuscateIp }
        fun userPrivacyProtocol(userPrivacyProtocol: String?) = apply { this.userPrivacyProtocol = userPrivacyProtocol }
        fun userEmail(userEmail: String?) = apply { this.userEmail = userEmail }
        fun userAnonymousId(userAnonymousId: String?) = apply { this.userAnonymousId = userAnonymousId }

        fun isAdBlockerDetected(adBlockerDetected: Boolean?) = apply { this.isAdBlockerDetected = adBlockerDetected }
        // A null method keeps the current one
        fun method(method: Method?) = apply { this.method = method ?: this.method }

        /**
         * Each call creates a new AnalyticsOptions from the builder's current values. isEnabled,
         * isHttpSecure, isAutoDetectBackground and isOffline are not read from the builder and
         * start at their defaults.
         */
        override fun build(): AnalyticsOptions {
            return AnalyticsOptions(this)
        }
    }

    /**
     * Sets the EDID from raw bytes, stored as their string form.
     */
    fun setDeviceEDID(value: ByteArray) {
        // Uses the signed list form, not hex. For example, bytes 0x01 and 0xFF become "[1, -1]".
        deviceEDID = value.contentToString()
    }

}
