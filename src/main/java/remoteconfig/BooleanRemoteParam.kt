package remoteconfig

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey

/**
 * Holds one Boolean remote flag. The key must be a BooleanRemoteKey; any other RemoteKey fails the
 * cast and construction throws ClassCastException.
 */
class BooleanRemoteParam(
    remoteKey: RemoteKey,
    sharedPreferences: SharedPreferences
) : RemoteConfigParam<Boolean>(
    (remoteKey as BooleanRemoteKey).key,
    remoteKey.defaultValue,
    sharedPreferences
) {

    /**
     * Seeded from SharedPreferences, so observers see the last stored value before any remote
     * update arrives.
     */
    private val mutableValue = MutableLiveData(loadStoredValue())

    val value: LiveData<Boolean>
        get() = mutableValue

    override fun updateFromRemoteConfig(remoteConfig: RemoteConfigSource) {
        val fRemoteConfig = remoteConfig as FirebaseRemoteConfigSource
        val remoteConfigHasKey = fRemoteConfig.containsKey(key)
        // A key missing remotely never overwrites a value already stored. Only when nothing is
        // stored is defaultValue written.
        if (!remoteConfigHasKey && preferences.contains(key))
            return
        val value = (if (remoteConfigHasKey) {
            if (fRemoteConfig.containsKey(key)) {
                // Activated value first, then the in-app default; values matching neither pattern fall through
                val valueStore = fRemoteConfig.firebaseConfig.g
                val activatedValues = valueStore.c
                val activatedValue = V5.k_2.c(activatedValues, key)
                val truePattern = V5.k_2.e
                val falsePattern = V5.k_2.f
                when {
                    activatedValue != null && truePattern.matcher(activatedValue).matches() -> {
                        valueStore.a(key, activatedValues.c())
                        true
                    }
                    activatedValue != null && falsePattern.matcher(activatedValue).matches() -> {
                        valueStore.a(key, activatedValues.c())
                        false
                    }
                    else -> {
                        val defaultString = V5.k_2.c(valueStore.d, key)
                        when {
                            defaultString != null && truePattern.matcher(defaultString).matches() -> true
                            defaultString != null && falsePattern.matcher(defaultString).matches() -> false
                            else -> {
                                // A string matching neither pattern resolves to false, not to
                                // defaultValue.
                                V5.k_2.d(key, "Boolean")
                                false
                            }
                        }
                    }
                }
            } else null
        } else null) ?: defaultValue
        // Stored before publishing, so the next loadStoredValue returns the same value observers
        // received.
        preferences.edit { putBoolean(key, value) }
        // LiveData.setValue must run on the main thread, so this update must be called there.
        mutableValue.value = value
        Log.d("acme.RemoteConfigDataSource", "New value fetched from remote config -> $key: $value")
    }

    private fun loadStoredValue(): Boolean =
        preferences.getBoolean(key, defaultValue)
}
