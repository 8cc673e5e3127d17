package ratemodule

import android.content.SharedPreferences
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import kotlinx.serialization.json.Json

/**
 * The state of the rate-the-app flow, kept as JSON in [preferences] under [key]. A missing or
 * unreadable value loads as null.
 */
class RateModuleStateStore(
    private val preferences: SharedPreferences,
    private val key: String,
    private val json: Json,
) {
    fun load(): RateModuleState? =
        preferences.getString(key, null)
            ?.let { runCatching { json.decodeFromString(RateModuleState.serializer(), it) }.getOrNull() }

    fun save(state: RateModuleState?) {
        if (state == null) {
            preferences.edit().remove(key).apply()
        } else {
            preferences.edit().putString(key, json.encodeToString(RateModuleState.serializer(), state)).apply()
        }
    }
}
