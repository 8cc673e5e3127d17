package app.playnow.callbacks

import android.content.SharedPreferences

/**
 * The preference readers of the shared-preferences repositories (kinds 0 and 1 of
 * [SwitchingFunction] until they moved here, so the repositories don't wait on the screens its
 * other kinds name): p1 the preferences, p2 the key, p3 the caller's default; [captured] the
 * repository's default.
 */
class PreferenceReader(
    val kind: Int,
    val captured: Any?,
) : (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val prefs = p1 as SharedPreferences
                // The caller's default wins over the captured one. Either may be null, so the
                // result can be null.
                return prefs.getString(p2 as String, p3 as String? ?: captured as String?)
            }

            1 -> {
                val prefs = p1 as SharedPreferences
                // If the stored set and both defaults are absent, the result is null.
                val def = p3 as Set<String>? ?: captured as Set<String>?
                return prefs.getStringSet(p2 as String, def) ?: def
            }
        }
        return null
    }
}
