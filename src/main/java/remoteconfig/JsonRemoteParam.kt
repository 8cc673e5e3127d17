/*
 * Base for remote-config params whose value is kept in preferences as a string and turned into an
 * object by the subclass's parse. updateFromRemoteConfig takes the remote string, or the
 * serialized default when the key is absent remotely and nothing is stored, then parses, persists
 * and publishes it. Any exception in that path is logged and swallowed.
 */
package remoteconfig

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey

abstract class JsonRemoteParam(
    remoteKey: JsonRemoteKeyBase,
    defaultValue: Any,
    preferences: SharedPreferences
) : RemoteConfigParam<Any>((remoteKey as JsonRemoteKey).key, defaultValue, preferences) {

    /**
     * parse runs here, during base-class construction, before any subclass property is
     * initialized.
     */
    private val mutableValue = MutableLiveData<Any>(loadStoredValue())

    val value: LiveData<Any>
        get() = mutableValue

    override fun updateFromRemoteConfig(remoteConfig: RemoteConfigSource) {
        try {
            val fRemoteConfig = remoteConfig as FirebaseRemoteConfigSource
            val remoteConfigHasKey = fRemoteConfig.containsKey(key)
            // Keeps an already stored string when the key is absent remotely.
            if (!remoteConfigHasKey && preferences.contains(key))
                return
            val stringValue = (if (remoteConfigHasKey) fRemoteConfig.getString(key) else null)
                ?: serialize(defaultValue)
            // Parsing before the write means a string that throws is never persisted, and the
            // catch then leaves both preferences and the LiveData unchanged.
            val value = parse(stringValue)
            preferences.edit { putString(key, stringValue) }
            mutableValue.value = value
            Log.d("acme.RemoteConfigDataSource", "New value fetched from remote config -> $key: $value")
        } catch (e: Exception) {
            Log.e("acme.RemoteConfigDataSource", "Could not fetch param $key from remote config", e)
        }
    }

    /**
     * A missing string, a parse that throws, or a null parse result all yield defaultValue.
     */
    private fun loadStoredValue(): Any =
        preferences.getString(key, null)?.let {
            try {
                parse(it).apply {
                    Log.d("acme.RemoteConfigDataSource", "Fetched param $key from sharedPreferences: $this")
                }
            } catch (e: Exception) {
                Log.e(
                    "acme.RemoteConfigDataSource",
                    "Could not fetch param $key from sharedPreferences. Setting defaultValue: $defaultValue",
                    e
                )
                defaultValue
            }
        } ?: defaultValue

    abstract fun parse(stringValue: String): Any?

    abstract fun serialize(value: Any): String
}
