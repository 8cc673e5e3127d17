/*
 * Reads a boolean preference, using the per-call default when one is given and otherwise the
 * default fixed at construction.
 */
package app.playnow.callbacks

import android.content.SharedPreferences

class BooleanPrefGetter(
    val defaultValue: Boolean,
) : (SharedPreferences, String, Boolean?) -> Boolean {
    override operator fun invoke(preferences: SharedPreferences, key: String, default: Boolean?): Boolean {
        return preferences.getBoolean(key, default ?: defaultValue)
    }
}
