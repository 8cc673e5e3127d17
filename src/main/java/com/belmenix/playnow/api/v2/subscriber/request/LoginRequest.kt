package com.belmenix.playnow.api.v2.subscriber.request

import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import app.device.Device
import app.device.DeviceInfoProvider
import app.device.DeviceInfoCollector
import app.device.OperatingSystem

@Serializable
data class LoginRequest(
    val code: String,
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class) val redirectUri: HttpUrl,
    val uid: String,
    val agent: String,
    val maker: String,
    val os: String,
    val osVersion: String
) {
    /**
     * The provider must be a DeviceInfoCollector; any other implementation makes this cast
     * throw ClassCastException.
     */
    constructor(
        code: String,
        redirectUri: HttpUrl,
        deviceInfoProvider: DeviceInfoProvider
    ) : this(
        code,
        redirectUri,
        (deviceInfoProvider as DeviceInfoCollector).deviceInfo,
        deviceInfoProvider.osInfo
    )

    /**
     * The os field is always the literal "Android"; OperatingSystem supplies only the version.
     */
    constructor(
        code: String,
        redirectUri: HttpUrl,
        device: Device,
        os: OperatingSystem
    ) : this(
        code = code,
        redirectUri = redirectUri,
        uid = device.id,
        agent = device.agent,
        maker = device.manufacturer,
        os = "Android",
        osVersion = os.version
    )
}
