package preferences

import android.content.SharedPreferences
import settings.PlaybackSettingsRepository

/**
 * A counter kept in [preferences] under [key]. get() is null until a value has been stored;
 * set(null) removes it.
 */
class CounterPreference(
    private val preferences: SharedPreferences,
    private val key: String,
) : PlaybackSettingsRepository<Int?> {

    override fun get(): Int? = if (preferences.contains(key)) preferences.getInt(key, 0) else null

    override fun set(value: Int?) {
        if (value == null) {
            preferences.edit().remove(key).apply()
        } else {
            preferences.edit().putInt(key, value).apply()
        }
    }
}
