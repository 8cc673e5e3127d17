/*
 * Holds one analytics session's state and sends data through an NQS service built on a wrapped
 * OkHttp client. The constructor also builds a fast-data service whose callback replaces
 * fastDataConfig and restamps lastNqsResponseTimestamp, and isTokenExpired measures time from that
 * stamp. Common variables live in a lock-guarded map of group to name to value. One-off pushes
 * turn map data into string maps before sending, while periodic pushes keep one PushDataTimer per
 * key whose ticks gather request params and send them. destroy stops every timer and sets a flag
 * that makes ticks still in flight return without sending.
 */
package com.npaw.analytics.core

import android.content.Context
import com.npaw.analytics.core.data.persistance.CoreSharedPreferencesManager
import com.npaw.analytics.core.data.remote.OkHttpWrapper
import com.npaw.analytics.core.fastdata.FastDataCallback
import com.npaw.analytics.core.fastdata.FastDataConfig
import com.npaw.analytics.core.fastdata.FastDataService
import com.npaw.analytics.core.fastdata.repository.FastDataConfigRepositoryImpl
import com.npaw.analytics.core.nqs.NQSAnalyticsService
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.analytics.core.params.CoreParams
import com.npaw.analytics.core.params.Param
import com.npaw.analytics.core.util.Timer
import com.npaw.analytics.core.util.extensions.createAnalyticsOkHttpClient
import com.npaw.analytics.core.util.extensions.putAllIfAbsent
import com.npaw.extensions.Log
import okhttp3.OkHttpClient

class CoreAnalytics(accountCode: String, okHttpClient: OkHttpClient, analyticsOptions: AnalyticsOptions, context: Context) {
    /**
     * Written under the pushDataTimers lock but read on timer ticks without it, so volatile makes
     * the write visible to those threads.
     */
    @Volatile
    private var isDestroyed = false

    @get:Param(key = "accountCode", priority = 10)
    val accountCode: String; get() = field
    val context: Context; get() = field
    val httpClient: OkHttpWrapper; get() = field
    /**
     * Maps group to a map of name to value; every read and write synchronizes on this map.
     */
    private val commonVariables = mutableMapOf<String, MutableMap<String, Any>>(); get() = field
    /**
     * One timer per caller key; every access synchronizes on this map, which also serves as the
     * lock for destroy.
     */
    private val pushDataTimers = mutableMapOf<String, PushDataTimer>(); get() = field
    private val nqsService: NQSAnalyticsService; get() = field
    val coreSharedPreferencesManager: CoreSharedPreferencesManager; get() = field
    /**
     * Set at construction, on each fast-data response and on each successful send; isTokenExpired
     * reads only this value.
     */
    private var lastNqsResponseTimestamp: Long = 0L; get() = field; set(value) { field = value }

    /**
     * Holds the base config until the first fast-data response replaces it; pingTime and token
     * read through it.
     */
    var fastDataConfig: FastDataConfig = FastDataConfig.base(); get() = field; private set(value) { field = value }
    private val fastDataService: FastDataService; get() = field

    @get:Param(key = "pingTime", priority = 10)
    val pingTime: Int; get() = fastDataConfig.pingTime

    @get:Param(key = "sessionRoot", priority = 10)
    val token: String?; get() = fastDataConfig.token

    val isTokenExpired: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            // Example: with the last response at t, a read at t+120000 gives false and one at
            // t+120001 gives true, because the comparison is strict.
            val diffMS = currentTime - lastNqsResponseTimestamp
            return (diffMS > DEFAULT_SESSION_TIMEOUT_MS)
        }

    @get:Param(key = "pluginVersion", priority = 9)
    val pluginVersion: String; get() = "7.1.9-android-sdk"

    @get:Param(key = "timemark", priority = 10)
    val timemark: Long; get() = System.currentTimeMillis()

    val coreParams: CoreParams;

    /**
     * Ticks read the provider and callback lists on each firing; createTimer registers exactly one
     * set per instance.
     */
    inner class PushDataTimer(
        val key: String,
        val service: String,
        intervalMS: Long
    ) {
        val timer = Timer(null, intervalMS)
        private val _requestParams = mutableListOf<() -> Any>()
        val requestParams: List<() -> Any>; get() = _requestParams
        private val _onSuccessCallback = mutableListOf<() -> Unit>()
        val onSuccessCallback: List<() -> Unit>; get() = _onSuccessCallback
        private val _onFailCallback  = mutableListOf<() -> Unit>()
        val onFailCallback: List<() -> Unit>; get() = _onFailCallback

        /**
         * The provider is always added, but callbacks only when non-null, so the three lists can
         * differ in length.
         */
        fun registerPushDataRequestParams(
            requestParams: () -> Any,
            onSuccess: (() -> Unit)?,
            onFail: (() -> Unit)?
        ) {
            _requestParams.add(requestParams)
            if (onSuccess != null) {
                _onSuccessCallback.add(onSuccess)
            }
            if (onFail != null) {
                _onFailCallback.add(onFail)
            }
        }
    }

    /**
     * httpClient must be assigned before the NQS and fast-data services are built, since both
     * receive it. The timestamp is set before the fast-data service, so the token counts as fresh
     * for the first two minutes.
     */
    init {
        this.accountCode = accountCode
        this.context = context
        this.httpClient = OkHttpWrapper(okHttpClient.createAnalyticsOkHttpClient())
        this.nqsService = NQSAnalyticsService(FastDataConfigRepositoryImpl(this), httpClient)
        this.coreSharedPreferencesManager = CoreSharedPreferencesManager(context)
        this.lastNqsResponseTimestamp = System.currentTimeMillis()
        this.fastDataService = FastDataService(
            this,
            httpClient,
            object : FastDataCallback {
                // Each response replaces the whole config and restarts the session timeout.
                override fun onResponse(fastDataConfig: FastDataConfig) {
                    this@CoreAnalytics.fastDataConfig = fastDataConfig
                    lastNqsResponseTimestamp = System.currentTimeMillis()
                }
            })
        fastDataConfig = FastDataConfig.base()
        coreParams = CoreParams(analyticsOptions, context, coreSharedPreferencesManager)
    }

    /**
     * Stopping and clearing under the map lock keeps these steps from interleaving with timer
     * creation or replacement.
     */
    fun destroy() {
        synchronized(pushDataTimers) {
            isDestroyed = true
            pushDataTimers.keys.forEach { key ->
                pushDataTimers[key]?.timer?.stop()
            }
            pushDataTimers.clear()
        }
    }

    /**
     * The new token arrives asynchronously through the callback set up in init, not as a return
     * value.
     */
    fun refreshSessionToken() {
        fastDataService.requestConfig()
    }

    /**
     * Any null argument is ignored without logging. The group map is created on first use, and an
     * existing name is overwritten.
     */
    fun registerCommonVariable(group: String?, name: String?, value: Any?) {
        if (group == null) {
            return
        }
        if (name == null) {
            return
        }
        if (value == null) {
            return
        }

        synchronized (commonVariables) {
            if (commonVariables.containsKey(group)) {
                commonVariables[group]?.put(name, value)
            } else {
                val valueMap = mutableMapOf<String, Any>()
                commonVariables[group] = valueMap
                commonVariables[group]?.put(name, value)
            }
        }
    }

    /**
     * Returns null for a null argument, an unknown group or an unknown name.
     */
    fun getCommonVariable(group: String?, name: String?): Any? {
        if (group == null) {
            return null
        }
        if (name == null) {
            return null
        }

        synchronized(commonVariables) {
            return commonVariables[group]?.get(name)
        }
    }

    /**
     * Removes only the name; a group left empty keeps its map.
     */
    fun unregisterCommonVariable(group: String?, name: String?) {
        if (group == null) {
            return
        }
        if (name == null) {
            return
        }

        synchronized(commonVariables) {
            if (commonVariables.containsKey(group)) {
                commonVariables[group]?.remove(name)
            }
        }
    }

    /**
     * Only Map data is sent; any other type calls onFail at once with nothing logged. Null
     * callbacks are replaced by no-ops.
     */
    fun pushData(
        service: String?,
        method: String?,
        data: Any?,
        millisAgo: Any? = null,
        onSuccess: (() -> Unit)? = {},
        onFail: (() -> Unit)? = {}
    ) {
        if (service == null || method == null || data == null) {
            Log.core.warn("PushData called with null parameters: " +
                "service=${if (service == null) "null" else "set"}, " +
                "method=${if (method == null) "null" else "set"}, " +
                "data=${if (data == null) "null" else "set"}. Ignoring request."
            )
            return
        }

        val safeOnSuccess = onSuccess ?: {}
        val safeOnFail = onFail ?: {}

        when (data) {
            is Map<*, *> -> {
                // Convert Map<*, *> to Map<String, String>
                val stringMap = data
                    .filter { it.key != null && it.value != null }
                    .mapKeys { it.key.toString() }
                    .mapValues { it.value.toString() }
                sendDataToServer(service, stringMap, safeOnSuccess, safeOnFail)
            }
            else -> {
                safeOnFail.invoke()
            }
        }
    }

    /**
     * Providers run in list order each time this is called, and a result that is not a Map is
     * skipped. Unlike pushData, entries are not converted to text: only String keys with String
     * values are kept, so a map of "a" to "1" and "b" to 2 keeps only "a". Returns null when
     * nothing is left, so that tick sends nothing.
     */
    private fun combineRequestParamsData(list: List<() -> Any>): Map<String, String>? {
        val combinedMap = mutableMapOf<String, String>()

        list.forEach { provider ->
            val result = provider.invoke() as? Map<*, *>
            result?.let {
                val validParams = it.filterKeys { key -> key is String }
                    .filterValues { value -> value is String }
                    .mapKeys { entry -> entry.key as String }
                    .mapValues { entry -> entry.value as String }

                combinedMap.putAllIfAbsent(validParams)
            }
        }

        return if (combinedMap.isEmpty()) null else combinedMap
    }

    /**
     * JvmOverloads gives Java callers overloads that omit the trailing callbacks.
     */
    @JvmOverloads
    fun pushPeriodicDataFromCallback(
        key: String?,
        service: String?,
        intervalMS: Long?,
        method: String?,
        requestParams: (() -> Any)?,
        onSuccess: (() -> Unit)? = {},
        onFail: (() -> Unit)? = {}
    ) {
        if (key == null || service == null || method == null || intervalMS == null || requestParams == null) {
            Log.core.warn("Push Periodic Data called with null parameters: " +
                "key=${if (key == null) "null" else "set"}, " +
                "service=${if (service == null) "null" else "set"}, " +
                "intervalMS=${if (intervalMS == null) "null" else "set"}, " +
                "method=${if (method == null) "null" else "set"}, " +
                "requestParams=${if (requestParams == null) "null" else "set"}. Ignoring request."
            )
            return
        }

        val safeOnSuccess = onSuccess ?: {}
        val safeOnFail = onFail ?: {}

        // Defensive check for interval - minimum 1000ms
        val safeIntervalMS = if (intervalMS <= 1000L) 1000L else intervalMS

        synchronized(pushDataTimers) {
            // Calling again with an existing key replaces its timer outright, so the earlier
            // provider and callbacks are dropped rather than merged.
            if (pushDataTimers.containsKey(key)) {
                updatePushDataTimer(key, service, safeIntervalMS, requestParams, safeOnSuccess, safeOnFail)
            } else {
                createTimer(key, service, safeIntervalMS, requestParams, safeOnSuccess, safeOnFail)
            }
        }
    }

    /**
     * A null or unknown key leaves the map unchanged.
     */
    fun unregisterPeriodicPush(key: String?) {
        synchronized(pushDataTimers) {
            pushDataTimers[key]?.timer?.stop()
            pushDataTimers.remove(key)
        }
    }

    private fun sendDataToServer(
        service: String,
        data: Map<String, String>,
        onSuccess: () -> Unit = {},
        onFail: () -> Unit = {}
    ) {
        // The success lambda refreshes the timestamp before running the caller's callback, so each
        // successful send keeps isTokenExpired false.
        nqsService.send(
            service,
            data,
            {
                lastNqsResponseTimestamp = System.currentTimeMillis()
                onSuccess.invoke()
            },
            onFail
        )
    }

    private fun createTimer(
        key: String,
        service: String,
        intervalMS: Long,
        requestParams: () -> Any,
        onSuccess: () -> Unit = {},
        onFail: () -> Unit = {}
    ) {
        val pushDataTimer = PushDataTimer(key, service, intervalMS)
        // The listener is attached before start, so the first tick is handled.
        pushDataTimer.timer.addTimerCallback(
            object : Timer.TimerEventListener {
                override fun onTimerEvent(lastInterval: Long) {
                    // Ticks still in flight after destroy return here without sending.
                    if (isDestroyed) return

                    // Params are rebuilt on every tick, so providers can return current values.
                    val params = combineRequestParamsData(pushDataTimer.requestParams)
                    params?.let {
                        sendDataToServer(
                            pushDataTimer.service,
                            params,
                            { pushDataTimer.onSuccessCallback.forEach { callback -> callback.invoke() } },
                            { pushDataTimer.onFailCallback.forEach { callback -> callback.invoke() } })
                    }
                }
            }
        )
        pushDataTimer.registerPushDataRequestParams(requestParams, onSuccess, onFail)
        pushDataTimer.timer.start()
        // Synchronizing again is harmless when this is reached from pushPeriodicDataFromCallback,
        // because the thread already holds this reentrant monitor.
        synchronized(pushDataTimers) {
            pushDataTimers[pushDataTimer.key] = pushDataTimer
        }
    }

    private fun updatePushDataTimer(
        key: String,
        service: String,
        intervalMS: Long,
        requestParams: () -> Any,
        onSuccess: () -> Unit = {},
        onFail: () -> Unit = {}
    ) {
        // Stops and removes the old timer before building a new one, so two timers never fire for
        // the same key.
        unregisterPeriodicPush(key)
        createTimer(key, service, intervalMS, requestParams, onSuccess, onFail)
    }

    companion object {
        /**
         * 120000 ms is two minutes since the last config response or successful send.
         */
        const val DEFAULT_SESSION_TIMEOUT_MS = 120000L
    }
}
