package com.belmenix.playnow.api.v2.subscriber.request

import kotlinx.serialization.Serializable
import app.device.Device
import app.device.OperatingSystem
import app.device.DeviceInfoProvider
import app.device.DeviceInfoCollector

@Serializable
data class BoxLoginRequest constructor(
    val rememberMe: Boolean = false,
    val uid: String,
    val agent: String,
    val maker: String,
    val serialNumber: String?,
    val os: String,
    val osVersion: String
) {
    /**
     * Throws ClassCastException unless the provider is also a DeviceInfoCollector, which supplies the
     * device and os parts.
     */
    constructor(
        rememberMe: Boolean,
        deviceInfoProvider: DeviceInfoProvider
    ) : this(
        rememberMe,
        (deviceInfoProvider as DeviceInfoCollector).deviceInfo,
        (deviceInfoProvider as DeviceInfoCollector).osInfo
    )

    /**
     * The os field is always "Android"; osVersion comes from the OperatingSystem, and rememberMe must
     * be passed explicitly here.
     */
    constructor(
        rememberMe: Boolean,
        device: Device,
        os: OperatingSystem
    ) : this(
        rememberMe = rememberMe,
        uid = device.id,
        agent = device.agent,
        maker = device.manufacturer,
        serialNumber = device.serialNumber,
        os = "Android",
        osVersion = os.version
    )
}
