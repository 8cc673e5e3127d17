package preference

import android.content.SharedPreferences

/** A Long kept in [preferences] under [key]; null while nothing is stored. */
class LongPreference(private val preferences: SharedPreferences, private val key: String) {

    fun get(): Long? = if (preferences.contains(key)) preferences.getLong(key, 0L) else null

    fun set(value: Long?) {
        preferences.edit().apply { if (value == null) remove(key) else putLong(key, value) }.apply()
    }
}
