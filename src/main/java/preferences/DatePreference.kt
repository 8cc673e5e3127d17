package preferences

import android.content.SharedPreferences
import org.threeten.bp.Instant
import settings.PlaybackSettingsRepository

/**
 * An instant kept in [preferences] under [key] as epoch milliseconds. get() is null until a value
 * has been stored; set(null) removes it.
 */
class DatePreference(
    private val preferences: SharedPreferences,
    private val key: String,
) : PlaybackSettingsRepository<Instant?> {

    override fun get(): Instant? =
        if (preferences.contains(key)) Instant.ofEpochMilli(preferences.getLong(key, 0L)) else null

    override fun set(value: Instant?) {
        if (value == null) {
            preferences.edit().remove(key).apply()
        } else {
            preferences.edit().putLong(key, value.toEpochMilli()).apply()
        }
    }
}
