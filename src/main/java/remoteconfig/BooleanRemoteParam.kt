/*
 * Holds one boolean remote-config flag as LiveData, starting from the value saved in
 * SharedPreferences or from the key's default. updateFromRemoteConfig, which needs a
 * FirebaseRemoteConfigSource, writes the new value to preferences and then publishes it.
 */
package remoteconfig

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey

class BooleanRemoteParam(
    remoteKey: RemoteKey,
    sharedPreferences: SharedPreferences
) : RemoteConfigParam<Boolean>(
    (remoteKey as BooleanRemoteKey).key,
    remoteKey.defaultValue,
    sharedPreferences
) {

    private val mutableValue = MutableLiveData(loadStoredValue())

    val value: LiveData<Boolean>
        get() = mutableValue

    override fun updateFromRemoteConfig(remoteConfig: RemoteConfigSource) {
        val fRemoteConfig = remoteConfig as FirebaseRemoteConfigSource
        val remoteConfigHasKey = fRemoteConfig.containsKey(key)
        // A key missing remotely keeps an already stored value; only when nothing is stored does
        // defaultValue get saved and published.
        if (!remoteConfigHasKey && preferences.contains(key))
            return
        val value = (if (remoteConfigHasKey) {
            if (fRemoteConfig.containsKey(key)) {
                // The activated value first, then the in-app default; a string matching neither
                // the true nor the false pattern resolves to false, not to defaultValue.
                fRemoteConfig.firebaseConfig.getBoolean(key)
            } else null
        } else null) ?: defaultValue
        // Persisting before publishing lets the next process start read the same value through
        // loadStoredValue; setValue below requires the main thread.
        preferences.edit { putBoolean(key, value) }
        mutableValue.value = value
        Log.d("acme.RemoteConfigDataSource", "New value fetched from remote config -> $key: $value")
    }

    fun loadStoredValue(): Boolean =
        preferences.getBoolean(key, defaultValue)
}
