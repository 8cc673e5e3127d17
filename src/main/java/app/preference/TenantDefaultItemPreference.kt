/*
 * Maps a TenantDefaultItem to and from JSON text with kotlinx.serialization, so JsonRemoteParam
 * can keep it in SharedPreferences.
 */
package app.preference

import android.content.SharedPreferences
import com.belmenix.playnow.model.tenant.TenantDefaultItem
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import remoteconfig.JsonRemoteKeyBase
import remoteconfig.JsonRemoteParam

class TenantDefaultItemPreference(
    key: JsonRemoteKeyBase,
    defaultValue: TenantDefaultItem,
    preferences: SharedPreferences
) : JsonRemoteParam(key, defaultValue, preferences) {

    override fun parse(value: String): TenantDefaultItem = Json.decodeFromString<TenantDefaultItem>(value)

    /**
     * Any other type of value fails the cast with ClassCastException.
     */
    override fun serialize(value: Any): String = Json.encodeToString(value as TenantDefaultItem)

    companion object {
        // Made with the no-argument constructor, ready to use as defaultValue.
        val defaultItem = TenantDefaultItem()
    }
}
