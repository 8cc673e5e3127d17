package app.prefs

import android.content.SharedPreferences

/**
 * Keeps one value under one key of the preferences, as the string that writeValue makes and
 * readValue reads back.
 */
abstract class ClockListener<T>(
    val preferences: SharedPreferences,
    val key: String
) : storage.ClockListener<T> {

    abstract fun readValue(string: String): T

    abstract fun writeValue(value: T): String?

    override fun getData(): T? = preferences.getString(key, null)?.let { readValue(it) }

    /** A null value, or one that writes as null, removes the key. */
    override fun saveData(value: T?) {
        @Suppress("UNCHECKED_CAST")
        val string = value?.let { writeValue(it as T) }
        preferences.edit().apply {
            if (string == null) remove(key) else putString(key, string)
        }.apply()
    }
}
