package remoteconfig

import android.content.SharedPreferences

/**
 * One remote-config value of type [T]. The last value is kept in [preferences] under [key], so it
 * is known at start before any fetch; [defaultValue] stands until a value was ever stored.
 */
abstract class RemoteConfigParam<T>(
    val key: String,
    val defaultValue: T,
    val preferences: SharedPreferences,
) {
    /** Takes the value of [key] from [remoteConfig] after a fetch. */
    abstract fun updateFromRemoteConfig(remoteConfig: RemoteConfigSource)
}
