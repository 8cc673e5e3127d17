package preference

import android.content.SharedPreferences

/** An Int kept in [preferences] under [key]; null while nothing is stored. */
class IntPreference(private val preferences: SharedPreferences, private val key: String) {

    fun get(): Int? = if (preferences.contains(key)) preferences.getInt(key, 0) else null

    fun set(value: Int?) {
        preferences.edit().apply { if (value == null) remove(key) else putInt(key, value) }.apply()
    }
}
