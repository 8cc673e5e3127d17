/*
 * Plugs PacketActivationTenantStartItem into JsonRemoteParam by decoding and encoding it as JSON
 * with kotlinx.serialization, so the stored preference text always round-trips through this one
 * type.
 */
package app.preference

import android.content.SharedPreferences
import com.belmenix.playnow.model.packet.PacketActivationTenantStartItem
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import remoteconfig.JsonRemoteKeyBase
import remoteconfig.JsonRemoteParam

class PacketActivationTenantStartItemPreference(
    key: JsonRemoteKeyBase,
    defaultValue: PacketActivationTenantStartItem,
    preferences: SharedPreferences
) : JsonRemoteParam(key, defaultValue, preferences) {

    override fun parse(value: String): PacketActivationTenantStartItem =
        Json.decodeFromString<PacketActivationTenantStartItem>(value)

    /**
     * The cast throws ClassCastException for any value that is not a
     * PacketActivationTenantStartItem.
     */
    override fun serialize(value: Any): String = Json.encodeToString(value as PacketActivationTenantStartItem)

    companion object {
        // Built with the no-argument constructor, so it can serve as the fallback passed in as
        // defaultValue.
        val defaultItem = PacketActivationTenantStartItem()
    }
}
