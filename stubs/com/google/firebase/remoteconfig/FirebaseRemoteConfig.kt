// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not
// served). It does the work of the called members: it keeps the defaults the app sets and the
// values fetched and activated, and answers getString/getLong/getBoolean/getDouble from them
// (activated value first, then default, then the static default). No backend is reached: a fetch
// completes with no values.
package com.google.firebase.remoteconfig

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.regex.Pattern

class FirebaseRemoteConfig private constructor() {

    private val lock = Any()
    private var defaults: Map<String, String> = emptyMap()
    private var fetched: Map<String, String>? = null
    private var activated: Map<String, String> = emptyMap()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var lastFetchTimeMillis = -1L
    private var lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET

    val info: FirebaseRemoteConfigInfo
        get() = synchronized(lock) { FirebaseRemoteConfigInfo(lastFetchTimeMillis, lastFetchStatus, settings) }

    fun ensureInitialized(): Task<FirebaseRemoteConfigInfo> = Tasks.forResult(info)

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        synchronized(lock) { this.settings = settings }
        return Tasks.forResult(null)
    }

    /** Values may be String, Long, Int, Double, Boolean or ByteArray, kept as their string form. */
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        val strings = defaults.mapValues { (_, v) -> if (v is ByteArray) String(v) else v.toString() }
        synchronized(lock) { this.defaults = strings }
        return Tasks.forResult(null)
    }

    /** Fetches with the configured minimum interval. */
    fun fetch(): Task<Void> = fetch(synchronized(lock) { settings.minimumFetchIntervalInSeconds })

    /**
     * Fetches unless the last successful fetch is younger than the given age. There is no backend
     * here, so a fetch yields no values.
     */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        synchronized(lock) {
            val now = System.currentTimeMillis()
            val fresh = lastFetchStatus == LAST_FETCH_STATUS_SUCCESS &&
                now - lastFetchTimeMillis < minimumFetchIntervalInSeconds * 1000L
            if (!fresh) {
                Log.d(TAG, "fetch: no remote config backend, nothing fetched")
                fetched = emptyMap()
                lastFetchTimeMillis = now
                lastFetchStatus = LAST_FETCH_STATUS_SUCCESS
            }
        }
        return Tasks.forResult(null)
    }

    /** Makes the fetched values active; true when they replaced the active ones. */
    fun activate(): Task<Boolean> {
        val changed = synchronized(lock) {
            val values = fetched
            if (values == null) {
                false
            } else {
                fetched = null
                val differs = values != activated
                activated = values
                differs
            }
        }
        return Tasks.forResult(changed)
    }

    fun fetchAndActivate(): Task<Boolean> = fetch().onSuccessTask { activate() }

    private fun rawValue(key: String): String? = synchronized(lock) { activated[key] ?: defaults[key] }

    fun getString(key: String): String = rawValue(key) ?: DEFAULT_VALUE_FOR_STRING

    fun getLong(key: String): Long = rawValue(key)?.trim()?.toLongOrNull() ?: DEFAULT_VALUE_FOR_LONG

    fun getDouble(key: String): Double = rawValue(key)?.trim()?.toDoubleOrNull() ?: DEFAULT_VALUE_FOR_DOUBLE

    fun getBoolean(key: String): Boolean {
        val value = rawValue(key) ?: return DEFAULT_VALUE_FOR_BOOLEAN
        return when {
            TRUE_REGEX.matcher(value).matches() -> true
            FALSE_REGEX.matcher(value).matches() -> false
            else -> DEFAULT_VALUE_FOR_BOOLEAN
        }
    }

    fun getAll(): Map<String, String> = synchronized(lock) { defaults + activated }

    companion object {
        private const val TAG = "FirebaseRemoteConfig"

        const val DEFAULT_VALUE_FOR_STRING = ""
        const val DEFAULT_VALUE_FOR_LONG = 0L
        const val DEFAULT_VALUE_FOR_DOUBLE = 0.0
        const val DEFAULT_VALUE_FOR_BOOLEAN = false

        const val LAST_FETCH_STATUS_SUCCESS = -1
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0
        const val LAST_FETCH_STATUS_FAILURE = 1
        const val LAST_FETCH_STATUS_THROTTLED = 2

        private val TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE)
        private val FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE)

        private val instances = HashMap<String, FirebaseRemoteConfig>()

        /** The instance of the default FirebaseApp (which must be initialized, as in the library). */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig = synchronized(instances) {
            instances.getOrPut(app.name) { FirebaseRemoteConfig() }
        }
    }
}
