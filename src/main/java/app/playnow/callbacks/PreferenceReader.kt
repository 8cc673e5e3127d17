package app.playnow.callbacks

import android.content.SharedPreferences

/**
 * The preference readers of the shared-preferences repositories: the preferences, the key and the
 * caller's default; [captured] the repository's default.
 */
class PreferenceReader(
    val kind: Int,
    val captured: Any?,
) : (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(preferences: Any?, key: Any?, default: Any?): Any? {
        when (kind) {
            0 -> {
                val prefs = preferences as SharedPreferences
                // The caller's default wins over the captured one. Either may be null, so the
                // result can be null.
                return prefs.getString(key as String, default as String? ?: captured as String?)
            }

            1 -> {
                val prefs = preferences as SharedPreferences
                // If the stored set and both defaults are absent, the result is null.
                val def = default as Set<String>? ?: captured as Set<String>?
                return prefs.getStringSet(key as String, def) ?: def
            }
        }
        return null
    }
}
