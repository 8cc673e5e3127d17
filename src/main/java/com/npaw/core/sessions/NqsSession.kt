package com.npaw.core.sessions

import android.os.SystemClock
import com.npaw.core.CoreAnalytics
import com.npaw.core.util.Timer
import com.npaw.shared.core.EventConsumer
import com.npaw.shared.core.HttpMethod
import com.npaw.shared.core.params.repository.ParamsRepository
import com.npaw.shared.core.sessions.Session
import com.npaw.shared.extensions.Log
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Session that queues the session requests and beats of a [CoreSession]
 * and sends them through [CoreAnalytics].
 */
@Suppress("LongParameterList")
internal class NqsSession(
    private val eventConsumer: EventConsumer,
    private val httpMethod: HttpMethod,
    private val coreAnalytics: CoreAnalytics,
    private val paramsRepository: ParamsRepository,
    private val arraySendListeners: List<OnSendRequestListener>,
    val session: CoreSession
) : Session(
    session.config,
    session
), Timer.TimerEventListener {

    companion object {
        // session static request timeout is 2 minutes if back is not provided
        private const val DEFAULT_SESSION_TIMEOUT_MS = 120000L

        // session total expiration timeout is 48h if back is not provided
        private const val DEFAULT_MAX_DURATION_SESSION_MS = 172800000L
    }


    private var startSent = false

    @Volatile
    var beatsRunning = false

    private var lastSentElapsedRealtime = 0L

    var timer: Timer? = null

    /**
     * sessionTimeoutMs is read from config here. For example, a sessionTime of 30 gives 30000 ms,
     * and a value of 0 or less gives 120000 ms.
     */
    private val expirationManager = ExpirationManager(this,
        sessionTimeoutMs, DEFAULT_MAX_DURATION_SESSION_MS)

    private val listener: (State, State) -> Unit by lazy {
        { _: State, newState: State ->
            when {
                newState == State.READY -> {
                    // start beat after service is ready if we were beating before
                    if (beatsRunning) startBeats()
                }

                // Expiry is passed on to the wrapped CoreSession.
                newState == State.EXPIRED -> session.updateState(State.EXPIRED)

                newState == State.STOPPED -> {
                    // remove the listener when the session is closed
                    removeListener()
                }
            }
        }
    }

    init {
        addStateListener(listener)
        // register this session as appAnalytics' appSession
        coreAnalytics.registerCommonVariable("appAnalytics", "appSession", this)
    }

    /**********************************************************************************************/
    //                                 SESSION MANAGEMENT i.e. THREAD POOL
    /**********************************************************************************************/

    /**
     * Queue to handle events that are going to be sent by nqs.
     */
    private val requestQueue = LinkedBlockingDeque<SessionRequest>()

    /**
     * [REQUEST_QUEUE_LIMIT] describes max amount of request that you could process with [requestQueue]
     */
    private val REQUEST_QUEUE_LIMIT = 100

    /**
     * Request to process service/session destruction
     */
    private val DESTROY_SERVICE_REQUEST = SessionRequest("DESTROY_SERVICE", HashMap(), this)

    /**
     * Returns if [NqsSession] instance has been destroyed or not
     */
    private val destroyed = AtomicBoolean(false)
    val isDestroyed: Boolean get() = destroyed.get()

    /**
     * Returns if [NqsSession] instance is being destroyed or not
     */
    private val destroying = AtomicBoolean(false)
    val isDestroying: Boolean get() = destroying.get()

    /**
     * [destroyScope] may live shorter than [coroutineScope] and watches for [coroutineScope]'s status
     * [destroyScope] is used for cancel [NqsSession] instance
     */
    private val destroyScope = CoroutineScope(
        Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
            Log.core.error("Error destroying NQSAnalyticsService: $throwable")
        }
    )

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.core.error("NqsSession err: $throwable")
    }

    private val coroutineScope =
        CoroutineScope(Dispatchers.Default + exceptionHandler)

    /**
     * This must stay below requestQueue and DESTROY_SERVICE_REQUEST, because the loop starts as
     * soon as this initializer runs and reads both.
     */
    private val requestJob: DisposableHandle =
        coroutineScope.launch {
            // The loop keeps running after the scope is cancelled for as long as requests remain
            // queued. Requests already ahead of DESTROY_SERVICE_REQUEST are still sent, and the
            // loop ends only once the sentinel has been taken and the queue is empty.
            while (this.isActive || requestQueue.size > 0) {
                executeRequest()
            }
        }.invokeOnCompletion(onCancelling = false, invokeImmediately = true) {
            // The job's completion is the only signal that sets destroyed on the normal path, and
            // destroy() polls that flag. invokeImmediately covers a job that has already finished.
            destroyed.set(true)
        }

    @JvmOverloads
    fun execute(
        event: String?,
        params: Map<String, String>? = emptyMap(),
        onSuccessCallback: (() -> Unit)? = {},
        onFailCallback: (() -> Unit)? = {},
        requestSession: Session? = null
    ) {
        // Once destroy() has started, calls are ignored without invoking either callback.
        if (isDestroying || isDestroyed) return

        val onSuccess = onSuccessCallback ?: {}
        val onFail = onFailCallback ?: {}
        // execute events and beats
        val paramsValue = params ?: mapOf()
        if (event == null) {
            Log.core.warn("`execute` : wrong params, event is null. Ignoring...")
            return
        }

        val requiredParamsList = LinkedList<String>()

        // An event missing from PARAMS_MAP requests no extra params, so only the params passed in
        // are resolved.
        requiredParamsList.addAll(PARAMS_MAP[event] ?: listOf())

        val finalParams = paramsRepository.getParams(requiredParamsList, paramsValue)
        val finalParamsLinked = LinkedHashMap(finalParams)

        // Listeners hear of the request before the limit check. A discarded request then gets
        // onFail but no didSendRequest.
        arraySendListeners.forEach { it.willSendRequest(event, finalParamsLinked) }

        synchronized(requestQueue) {
            // The check is "greater than", so a request is still accepted when the size is exactly
            // 100. That lets the queue reach 101 entries, and DESTROY_SERVICE_REQUEST can be added
            // on top. The check and the add share one lock so concurrent callers cannot both pass
            // the limit.
            if (requestQueue.size > REQUEST_QUEUE_LIMIT) {
                val message =
                    "Request queue limit exceeded on NqsSession. Discarded data to ${eventConsumer.name} ->  $event - $finalParamsLinked"
                Log.core.error(message)
                onFail()
                return
            } else {
                requestQueue.add(
                    SessionRequest(
                        service = event,
                        params = finalParamsLinked,
                        session = requestSession ?: this,
                        // Sets success parameter of didSendRequest to true
                        onSuccessCallback = {
                            arraySendListeners.forEach { it.didSendRequest(event, finalParamsLinked, true) }
                            onSuccess()
                        },
                        // Sets success parameter of didSendRequest to false
                        onFailCallback = {
                            arraySendListeners.forEach { it.didSendRequest(event, finalParamsLinked, false) }
                            onFail()
                        }
                    )
                )
            }
        }
        // This is reached only when the start request was queued, so a discarded start keeps beats
        // disabled.
        if (event == "infinity/session/start"){
            startSent = true
        }
    }

    private fun executeBeats(): Map<String, String> {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // time since the previous beat
        val diffTime = elapsedRealtime - lastSentElapsedRealtime
        // store current beat time
        lastSentElapsedRealtime = elapsedRealtime
        // send params for diff time
        val paramsValue = mutableMapOf("diffTime" to diffTime.toString())

        val requiredParamsList = LinkedList<String>()

        requiredParamsList.addAll(PARAMS_MAP["infinity/session/beat"] ?: listOf())

        val finalParams = paramsRepository.getParams(requiredParamsList, paramsValue)
        return LinkedHashMap(finalParams)
    }

    private suspend fun executeRequest() {
        val sessionRequest = requestQueue.take()
        val requestContainsTerminationLabel = sessionRequest == DESTROY_SERVICE_REQUEST
        if (requestContainsTerminationLabel) {
            // Anything queued behind the sentinel is dropped.
            requestQueue.clear()
            return // stops the coroutine
        }
        // the request's session has not been initialized yet: put the request back
        // at the beginning of the queue and initialize the session first
        if (sessionRequest.session.state == State.INIT && currentEventConsumer == EventConsumer.NQS) {
            requestQueue.putFirst(sessionRequest)
            sessionRequest.session.init()
            withContext(NonCancellable) { delay(50) }
            return
        }

        coreAnalytics.pushData(
            currentEventConsumer,
            sessionRequest.service,
            httpMethod,
            sessionRequest.params,
            this,
            sessionRequest.onSuccessCallback,
            sessionRequest.onFailCallback
        )
    }

    /**********************************************************************************************/
    //                                  SESSION BEATS
    /**********************************************************************************************/

    /**
     * Sends a session beat
     */
    private fun forceSendBeat() {
        // Beats are sent only after a start request has been queued and while the session is not
        // destroying or destroyed.
        if (isDestroying || isDestroyed || !startSent) return

        // Reading isActive first runs the expiration check.
        if (!isActive) return

        // execute the beat
        val finalParams = executeBeats()
        val service = "infinity/session/beat"
        // push beat request to send
        arraySendListeners.forEach { it.willSendRequest(service, finalParams) }
        // Beats skip requestQueue and its limit and go straight to pushData, so a beat may reach
        // the consumer before requests that are still queued.
        coreAnalytics.pushData(currentEventConsumer, "infinity/session/beat", httpMethod, finalParams, this,
            onSuccessCallback = {
                arraySendListeners.forEach { it.didSendRequest(service, finalParams, true)  }
            },
            onFailCallback =  {
                arraySendListeners.forEach { it.didSendRequest(service, finalParams, false)  }
            })
    }

    /**
     * Store params as hashMap.
     * syntax to create PARAMS_MAP = mapOf("service_name" to listOf(<List of params>))
     */
    private val PARAMS_MAP
        get() = mapOf(
            "infinity/session/start" to listOf(
                "appName",
                "appReleaseVersion",
                "contentLanguage",
                "connectionType",
                "deviceInfo",
                "deviceUUID",
                "dimensions",
                "ip",
                "isp",
                "language",
                "libVersion",
                "navContext",
                "obfuscateIp",
                "privacyProtocol",
                "param1",
                "param2",
                "param3",
                "param4",
                "param5",
                "param6",
                "param7",
                "param8",
                "param9",
                "param10",
                "param11",
                "param12",
                "param13",
                "param14",
                "param15",
                "param16",
                "param17",
                "param18",
                "param19",
                "param20",
                "referer",
                "username",
                "profileId",
                "userType",
                "adsBlocked",
                "edid",
                "triggeredEvents"
            ),
            "infinity/session/event" to listOf(
                "navContext",
                "triggeredEvents"
            ),
            "infinity/session/nav" to listOf(
                "navContext",
                "username",
                "profileId",
                "triggeredEvents"
            ),
            "infinity/session/beat" to listOf(
                "sessionMetrics"
            ),
            "infinity/session/stop" to listOf(
                "sessionMetrics",
                "triggeredEvents"
            )

        )


    /**
     * Get the EventConsumer that's correct depending on CoreSession preference
     */
    private val currentEventConsumer get() =
        if (!coreAnalytics.isEnabled) EventConsumer.BLACK_HOLE else eventConsumer

    /**
     * Gets the timeout of the session
     */
    private val sessionTimeoutMs: Long get() = if (config.sessionTime > 0) config.sessionTime * 1000L else DEFAULT_SESSION_TIMEOUT_MS


    /**
     * Removes the state listener from this session.
     */
    internal fun removeListener() {
        removeStateListener(listener)
    }

    /**
     * Safely cancels this job, provides an optional [cause] to give information about the cause for
     * cancellation and [CancellationException] to be thrown at later stages of cancellation.
     */
    private fun safeCancel(scope: CoroutineScope, message: String? = null, error: Throwable? = null) {
        try {
            if (message != null) {
                scope.cancel(
                    CancellationException(message)
                        .also { it.initCause(error) }
                )
            }
            else {
                scope.cancel(null)
            }
        } catch (exception: Exception) {
            // this should not happen
            // hardcoded protection to avoid app to be crashed
        }
    }

    fun destroy() {
        // getAndSet lets only the first caller continue; later or concurrent calls return.
        if (isDestroyed || destroying.getAndSet(true)) return

        stopBeats()
        safeCancel(coroutineScope)
        // This wakes the take() that blocks in executeRequest, so the loop can reach the sentinel
        // and exit.
        requestQueue.put(DESTROY_SERVICE_REQUEST) // Life cycle can finish safely
        destroyScope.launch {
            try {
                // Wait up to 1000 ms, checking every 50 ms, for the request loop to finish.
                withTimeout(1000) {
                    // Wait until the request job has finished
                    while (!isDestroyed) delay(50)
                }
            } catch (exception: TimeoutCancellationException) {
                // On timeout, whatever is still queued is lost.
                safeCancel(coroutineScope)
                requestQueue.clear()
                // coroutine destruction timed out, and all queued request will be lost
            }
            // This sets the flag on both paths, so isDestroyed is true even if the job never
            // completed.
            destroyed.set(true)
        }.invokeOnCompletion {
            try {
                // destroyScope is cancelled only after its own work has finished.
                safeCancel(destroyScope, "NqsSession instance destroyed through destroy()")
            } catch (exception: Exception) {
                // Destroy function should not fail
            }
        }

        removeListener()

        // The wrapped session is disposed and stopped right away, without waiting for the queue to
        // drain.
        session.disposed()
        session.updateState(State.STOPPED)
    }

    /**
     * Returns the current [State] of this session
     */
    override val state: State
        get() {
            // Every read of state runs the expiration check, so reading it can change the state.
            expirationManager.checkExpiration(sessionTimeoutMs)
            return currentState
        }

    /**
     * Returns whether this session is active, checking its expiration first
     */
    override val isActive: Boolean
        get() {
            expirationManager.checkExpiration(sessionTimeoutMs)
            return super.isActive
        }

    /**
     * Returns whether this session is expired, checking its expiration first
     */
    override val isExpired: Boolean
        get() {
            expirationManager.checkExpiration(sessionTimeoutMs)
            return super.isExpired
        }

    /**********************************************************************************************/
    //                                  ACTIVITY HANDLING
    /**********************************************************************************************/

    override fun onRequestSent() {
        expirationManager.onRequestSent()
    }

    override fun onTimerEvent(elapsedMs: Long) {
        forceSendBeat()
    }

    fun startBeats() {
        if (isDestroyed || isDestroying) return

        beatsRunning = true

        // Zero means no beat time has been recorded yet.
        if (lastSentElapsedRealtime == 0L) {
            lastSentElapsedRealtime = SystemClock.elapsedRealtime() // Initialize if not already set
        } else {
            // For example, with beatTimeMS 30000, a beat is sent at once if more than 15000 ms
            // have passed since the last one.
            if (SystemClock.elapsedRealtime() - lastSentElapsedRealtime > config.beatTimeMS / 2) {
                forceSendBeat() // Send a first request if it's been too long
            }
        }

        // Clear previous timer
        timer?.destroy()

        // Start new
        timer = Timer(this, config.beatTimeMS)
        // The previous timer is destroyed first so that only one timer drives beats.
        timer?.start()
    }

    fun stopBeats() {
        forceSendBeat() // Try to send a last request before stopping

        beatsRunning = false
        timer?.destroy()
    }

}
