/*
 * Stores a BandwidthConfiguration enum constant in SharedPreferences under a fixed key through the
 * ClockListener base. It converts the constant to and from JSON text with an EnumSerializerHolder
 * built from the enum's values.
 */
package bandwidth

import android.content.SharedPreferences
import app.clock.ClockListener
import app.serialization4.EnumSerializerHolder
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.bandwidth.BandwidthConfiguration

class BandwidthMeterStorage(
    sharedPreferences: SharedPreferences,
    val json: kotlinx.serialization.json.Json
) : ClockListener<BandwidthConfiguration, String>(
    sharedPreferences,
    "bandwidth_configuration_key"
) {
    override fun serialize(input: BandwidthConfiguration): String? {
        val encoded = try {
            json.serializersModule
            json.encodeToString(EnumSerializerHolder(
                "com.belmenix.playnow.bandwidth.BandwidthConfiguration",
                BandwidthConfiguration.values()
            ), input)
        } catch (e: Exception) {
            // An encoding failure is logged and returned as null, not thrown.
            AppLogger.d("n7.BandwidthMeterSimpleStorage", "serialize() Exception: $e", e)
            return null
        }
        return encoded
    }

    override fun deserialize(data: String): BandwidthConfiguration? {
        return try {
            // The serializer name and value list match those in serialize, so stored text decodes
            // back to the same constant.
            json.decodeFromString(EnumSerializerHolder(
                "com.belmenix.playnow.bandwidth.BandwidthConfiguration",
                BandwidthConfiguration.values()
            ), data)
        } catch (e: Exception) {
            AppLogger.v(
                "n7.BandwidthMeterSimpleStorage",
                "deserialize(). Value:$data - Exception: $e",
                e
            )
            // Text that is not a known constant yields null after a verbose log, instead of
            // throwing.
            null
        }
    }

    companion object
}
