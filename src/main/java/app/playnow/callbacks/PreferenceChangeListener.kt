/*
 * Refreshes a PrefsBackedStore when the preference under its key changes, ignoring changes to
 * other keys.
 */
package app.playnow.callbacks

import android.content.SharedPreferences

class PreferenceChangeListener(val cache: PrefsBackedStore) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        cache.run {
            if (key == this@run.key) refresh()
        }
    }
}
