/*
 * Binds one SharedPreferences key to reader and writer function references, with a default for
 * when the key is absent.
 */
package app.storage

import android.content.SharedPreferences
import kotlin.reflect.KFunction3

abstract class SharedPreferencesEntry<T>(
    val preferences: SharedPreferences,
    val key: String,
    val reader: KFunction3<SharedPreferences, String, T, T>,
    val writer: KFunction3<SharedPreferences.Editor, String, T, SharedPreferences.Editor>,
    val defaultValue: T,
) : Storage {

    @Suppress("UNCHECKED_CAST")
    override fun write(value: Any?) {
        // apply() updates the in-memory preferences at once and writes them to disk
        // asynchronously.
        writer(preferences.edit(), key, value as T).apply()
    }

    /**
     * defaultValue is returned when the key has no stored value.
     */
    override fun read(): T = reader(preferences, key, defaultValue)
}
