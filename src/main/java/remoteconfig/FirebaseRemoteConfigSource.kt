package remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Every param type casts its source to this class, so params must always be driven by a
 * FirebaseRemoteConfigSource.
 */
class FirebaseRemoteConfigSource(params: ArrayList<RemoteConfigParam<*>>) : RemoteConfigSource(params) {

    val firebaseConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * A key counts as present when it has an activated value or an in-app default.
     */
    fun containsKey(key: String): Boolean = firebaseConfig.getAll().containsKey(key)

    fun getString(key: String): String? {
        // Unknown keys give null so callers use their own default. A known key with no string
        // gives "".
        if (!containsKey(key)) return null
        return firebaseConfig.getString(key)
    }
}
