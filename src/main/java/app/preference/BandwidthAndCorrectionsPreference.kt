/*
 * Reads and writes one of two remote-config values as JSON through JsonRemoteParam, using
 * kotlinx.serialization in both directions. The kind given to the constructor picks the type, so
 * parse and serialize must agree on it.
 */
package app.preference

import android.content.SharedPreferences
import com.belmenix.playnow.bandwidth.BandwidthMeterConf
import com.belmenix.playnow.player.entity.remoteconfig.DashCorrections
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import remoteconfig.JsonRemoteKeyBase
import remoteconfig.JsonRemoteParam

class BandwidthAndCorrectionsPreference<T : Any>(
    key: JsonRemoteKeyBase,
    defaultValue: T,
    preferences: SharedPreferences,
    private val kind: Int
) : JsonRemoteParam(key, defaultValue, preferences) {

    /**
     * kind 0 decodes a BandwidthMeterConf, and any other number decodes a DashCorrections; the
     * unchecked cast trusts that T matches that choice.
     */
    @Suppress("UNCHECKED_CAST")
    override fun parse(value: String): T = when (kind) {
        0 -> Json.decodeFromString<BandwidthMeterConf>(value) as T
        else -> Json.decodeFromString<DashCorrections>(value) as T
    }

    /**
     * The value is cast to the type chosen by kind, so passing the other type throws
     * ClassCastException.
     */
    override fun serialize(value: Any): String = when (kind) {
        0 -> Json.encodeToString(value as BandwidthMeterConf)
        else -> Json.encodeToString(value as DashCorrections)
    }
}
