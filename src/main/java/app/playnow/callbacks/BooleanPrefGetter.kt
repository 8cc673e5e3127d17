package app.playnow.callbacks

import android.content.SharedPreferences

class BooleanPrefGetter(
    val defaultValue: Boolean,
) : (SharedPreferences, String, Boolean?) -> Boolean {
    override operator fun invoke(p1: SharedPreferences, p2: String, p3: Boolean?): Boolean {
        // A null caller default falls back to defaultValue, so the result is never null.
        return p1.getBoolean(p2, p3 ?: defaultValue)
    }
}
