package com.belmenix.playnow

import androidx.lifecycle.MutableLiveData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * A group of remote-config values. [defaults] are registered with the remote config first, so a
 * value reads as its default until a fetch brings a remote one. Subclasses bind each of their
 * LiveData to a key (bindValue, registerRemoteConfig or updateFromRemote, which do the same) and
 * get the key's current value at once and again after every fetch.
 *
 * Without a remote config (no Firebase app set up) [remoteConfig] is null and the LiveData keep
 * the defaults the subclasses seed them with.
 */
abstract class BaseRemoteConfig(private val defaults: Map<String, Any>) {

    val remoteConfig: FirebaseRemoteConfig? =
        runCatching { FirebaseRemoteConfig.getInstance() }.getOrNull()

    private val bindings = LinkedHashMap<String, MutableLiveData<in String>>()

    init {
        remoteConfig?.setDefaultsAsync(defaults)
        remoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            bindValues()
            refresh()
            publishAll()
        }
    }

    fun remoteConfig(): FirebaseRemoteConfig? = remoteConfig

    /** Binds the subclass's values after a fetch; the default binds nothing more. */
    open fun bindValues() {}

    /** Registers the subclass's values; the default registers nothing more. */
    open fun registerConfig() {}

    /** Re-reads the subclass's values; the default re-reads every bound key. */
    open fun refresh() {
        publishAll()
    }

    protected fun bindValue(liveData: MutableLiveData<in String>, cacheKey: String) {
        bind(liveData, cacheKey)
    }

    protected fun registerRemoteConfig(liveData: MutableLiveData<in String>, key: String) {
        bind(liveData, key)
    }

    protected fun updateFromRemote(liveData: MutableLiveData<in String>, remoteConfigKey: String) {
        bind(liveData, remoteConfigKey)
    }

    private fun bind(liveData: MutableLiveData<in String>, key: String) {
        synchronized(bindings) { bindings[key] = liveData }
        publish(key, liveData)
    }

    private fun publishAll() {
        val current = synchronized(bindings) { bindings.toList() }
        current.forEach { (key, liveData) -> publish(key, liveData) }
    }

    /** An empty remote value (the key is unknown remotely and has no default) is not published. */
    private fun publish(key: String, liveData: MutableLiveData<in String>) {
        val config = remoteConfig ?: return
        val value = config.getString(key).ifEmpty { defaults[key]?.toString().orEmpty() }
        if (value.isNotEmpty()) {
            liveData.postValue(value)
        }
    }
}
