package preferences

import android.content.SharedPreferences
import java.util.Locale
import settings.PlaybackSettingsRepository

/** A locale kept in [preferences] under [key] as its language tag; the device's locale until one is set. */
class PreferenceLocale(
    private val preferences: SharedPreferences,
    private val key: String,
) : PlaybackSettingsRepository<Locale> {

    override fun get(): Locale = preferences.getString(key, null)?.let(Locale::forLanguageTag) ?: Locale.getDefault()

    override fun set(value: Locale) {
        preferences.edit().putString(key, value.toLanguageTag()).apply()
    }
}
