package com.belmenix.playnow.api.v2.subscriber.request

import kotlinx.serialization.Serializable
import app.device.Device as BubbleInfo
import app.device.OperatingSystem as ClickHandler
import app.device.DeviceInfoProvider
import app.device.DeviceInfoCollector as HeaderBinding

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
     * Throws ClassCastException unless the provider is also a HeaderBinding; the device and os
     * parts are both read from it.
     */
    constructor(
        msisdn: String,
        deviceInfoProvider: DeviceInfoProvider
    ) : this(
        msisdn,
        (deviceInfoProvider as HeaderBinding).deviceInfo,
        (deviceInfoProvider as HeaderBinding).osInfo
    )

    /**
     * The os field is always "Android"; only osVersion comes from the ClickHandler argument.
     */
    constructor(
        msisdn: String,
        device: BubbleInfo,
        os: ClickHandler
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
