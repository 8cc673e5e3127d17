/*
 * Holds one string remote-config value as LiveData, loaded from SharedPreferences or the key's
 * default. updateFromRemoteConfig refreshes it from a FirebaseRemoteConfigSource.
 */
package remoteconfig

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.model.repository.remoteconfig.StringRemoteKey

class StringRemoteParam(
    remoteKey: StringRemoteKeyBase,
    sharedPreferences: SharedPreferences
) : RemoteConfigParam<String>(
    (remoteKey as StringRemoteKey).key,
    remoteKey.defaultValue,
    sharedPreferences
) {

    private val mutableValue = MutableLiveData(loadStoredValue())

    val value: LiveData<String>
        get() = mutableValue

    override fun updateFromRemoteConfig(remoteConfig: RemoteConfigSource) {
        val fRemoteConfig = remoteConfig as FirebaseRemoteConfigSource
        val remoteConfigHasKey = fRemoteConfig.containsKey(key)
        if (!remoteConfigHasKey && preferences.contains(key))
            return
        // getString returns null only for a missing key, which the check above already rules out,
        // so the default applies only when the key is absent remotely and nothing is stored.
        val value = (if (remoteConfigHasKey) fRemoteConfig.getString(key) else null)
            ?: defaultValue
        preferences.edit { putString(key, value) }
        mutableValue.value = value
        Log.d("acme.RemoteConfigDataSource", "New value fetched from remote config -> $key: $value")
    }

    /**
     * The elvis covers the platform-nullable return type of getString.
     */
    fun loadStoredValue(): String =
        preferences.getString(key, defaultValue) ?: defaultValue
}
