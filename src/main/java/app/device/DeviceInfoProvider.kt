package app.device

/** Describes this device and its operating system for the login and purchase requests. */
interface DeviceInfoProvider {
    val deviceInfo: Device
    val osInfo: OperatingSystem
}
