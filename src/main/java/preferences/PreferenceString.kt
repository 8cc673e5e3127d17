package preferences

import android.content.SharedPreferences
import settings.PlaybackSettingsRepository

/** A string kept in [preferences] under [key]; null when nothing was stored, and set(null) removes it. */
class PreferenceString(
    private val preferences: SharedPreferences,
    private val key: String,
) : PlaybackSettingsRepository<String?> {

    override fun get(): String? = preferences.getString(key, null)

    override fun set(value: String?) {
        if (value == null) {
            preferences.edit().remove(key).apply()
        } else {
            preferences.edit().putString(key, value).apply()
        }
    }
}
