/*
 * Holds one long remote-config value as LiveData, initialized from SharedPreferences with the
 * key's default as fallback. updateFromRemoteConfig refreshes it from a
 * FirebaseRemoteConfigSource.
 */
package remoteconfig

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.model.repository.remoteconfig.LongRemoteKey

class LongRemoteParam(
    remoteKey: LongRemoteKeyBase,
    sharedPreferences: SharedPreferences
) : RemoteConfigParam<Long>(
    (remoteKey as LongRemoteKey).key,
    remoteKey.defaultValue,
    sharedPreferences
) {

    private val mutableValue = MutableLiveData(
        preferences.getLong(key, defaultValue)
    )

    val value: LiveData<Long>
        get() = mutableValue

    override fun updateFromRemoteConfig(remoteConfig: RemoteConfigSource) {
        val fRemoteConfig = remoteConfig as FirebaseRemoteConfigSource
        val remoteConfigHasKey = fRemoteConfig.containsKey(key)
        // An absent remote key leaves a previously stored long untouched; with nothing stored,
        // defaultValue is written and published.
        if (!remoteConfigHasKey && preferences.contains(key))
            return
        val value = (if (remoteConfigHasKey) {
            if (fRemoteConfig.containsKey(key)) fRemoteConfig.firebaseConfig.getLong(key) else null
        } else null) ?: defaultValue
        // Stored before the LiveData update, so a restart reads the same value; setting value
        // requires the main thread.
        preferences.edit { putLong(key, value) }
        mutableValue.value = value
        Log.d("acme.RemoteConfigDataSource", "New value fetched from remote config -> $key: $value")
    }
}
