/*
 * Reads device and OS details once, at construction, from Build and the secure-settings
 * ANDROID_ID, and exposes them as fixed properties. The serial lookup chooses its API by SDK level
 * and turns unavailable values into null.
 */
package app.device

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

class DeviceInfoCollector(context: Context) : DeviceInfoProvider {

    override val deviceInfo: Device

    override val osInfo: OperatingSystem

    init {
        deviceInfo = Device(
            agent = Build.BRAND,
            agentVersion = Build.VERSION.RELEASE,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
            serialNumber = getBuildSerial()
        )

        osInfo = OperatingSystem(version = Build.VERSION.RELEASE)
    }

    @Suppress("DEPRECATION")
    private fun getBuildSerial(): String? {
        // Up to O_MR1 the deprecated field is read directly. Later levels call getSerial, which
        // throws SecurityException when the caller lacks permission; that is logged and becomes
        // null.
        val serial = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            Build.SERIAL
        } else {
            try {
                Build.getSerial()
            } catch (e: SecurityException) {
                Log.w("n7.BuildSerialNumber", "Could not get S/N from Build.getSerial(): $e")
                null
            }
        }
        // Null, the literal "unknown" and the empty string all become null, so callers deal with
        // only one absent case.
        return when {
            serial == null -> null
            serial == "unknown" -> null
            serial.isEmpty() -> null
            else -> serial
        }
    }

}
