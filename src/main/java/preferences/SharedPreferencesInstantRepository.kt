package preferences

import android.content.SharedPreferences
import org.threeten.bp.Instant
import settings.PlaybackSettingsRepository

/** An instant kept in [preferences] under [key] as ISO text; the epoch until one is set. */
class SharedPreferencesInstantRepository(
    private val preferences: SharedPreferences,
    private val key: String,
) : PlaybackSettingsRepository<Instant> {

    override fun get(): Instant = preferences.getString(key, null)?.let(Instant::parse) ?: Instant.EPOCH

    override fun set(value: Instant) {
        preferences.edit().putString(key, value.toString()).apply()
    }
}
