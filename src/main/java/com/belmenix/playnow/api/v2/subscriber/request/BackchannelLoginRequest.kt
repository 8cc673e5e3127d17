package com.belmenix.playnow.api.v2.subscriber.request

import kotlinx.serialization.Serializable
import app.device.Device
import app.device.OperatingSystem
import app.device.DeviceInfoProvider
import app.device.DeviceInfoCollector

@Serializable
data class BackchannelLoginRequest constructor(
    val msisdn: String,
    val uid: String,
    val agent: String,
    val maker: String,
    val os: String,
    val osVersion: String,
    val serialNumber: String?
) {
    /**
     * Throws ClassCastException unless the provider is also a DeviceInfoCollector; the device and os
     * parts are both read from it.
     */
    constructor(
        msisdn: String,
        deviceInfoProvider: DeviceInfoProvider
    ) : this(
        msisdn,
        (deviceInfoProvider as DeviceInfoCollector).deviceInfo,
        (deviceInfoProvider as DeviceInfoCollector).osInfo
    )

    /**
     * The os field is always "Android"; only osVersion comes from the OperatingSystem argument.
     */
    constructor(
        msisdn: String,
        device: Device,
        os: OperatingSystem
    ) : this(
        msisdn = msisdn,
        uid = device.id,
        agent = device.agent,
        maker = device.manufacturer,
        os = "Android",
        osVersion = os.version,
        serialNumber = device.serialNumber
    )
}
