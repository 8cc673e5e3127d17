/*
 * Runs an initial Retrofit call, then polls until the subclass's completion test yields a result,
 * reporting through LiveData and a one-shot callback. call enqueues the initial request, and its
 * answer goes to maybePoll. maybePoll asks getFinalResult: null schedules a poll after pollDelay,
 * a value completes, and a throw fails. Each poll sends getPollingCall with the previous poll
 * response, and its answer returns to maybePoll. Every outcome passes through innerCallback, which
 * clears isOngoing, publishes the result and consumes the callback. The cancelled flag silences
 * all later outcomes.
 */
package com.belmenix.playnow.api

import app.livedata.setValueOnMainThread
import app.network.ResultCallback
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.Result
import org.threeten.bp.Duration
import retrofit2.Call

@Suppress("DEPRECATION")
abstract class PollingCall<InitialResponse, PollResponse>(
    private val executor: ScheduledExecutorService,
) {
    /**
     * False until call starts, then true while the initial request or the polling is running.
     */
    private val _isOngoing = MutableLiveData<Boolean>().also { it.setValueOnMainThread(false) }
    val isOngoing: LiveData<Boolean> = _isOngoing

    private val _pollingCallResult = MutableLiveData<Result<PollResponse>>()
    val pollingCallResult: LiveData<Result<PollResponse>> = _pollingCallResult

    /**
     * Cleared after its first invocation, so one call's callback fires at most once.
     */
    private var outerCallback: ((Result<PollResponse>) -> Unit)? = null
    private var future: ScheduledFuture<*>? = null
    @Volatile
    private var cancelled = false
    private val innerCallback: (Result<PollResponse>) -> Unit = innerCallback@{
        // After cancelPolling, late answers neither update the LiveData nor reach the callback.
        if (cancelled) return@innerCallback
        _isOngoing.setValueOnMainThread(false)
        _pollingCallResult.setValueOnMainThread(it)
        outerCallback?.invoke(it)
        outerCallback = null
    }

    /**
     * Delay between one answer and the next poll request, one second unless changed.
     */
    var pollDelay: Duration = Duration.ofSeconds(1)

    /** Sets [pollDelay]; null keeps the current one. */
    @JvmName("setPollDelayOrKeep")
    fun setPollDelay(delay: Duration?) {
        if (delay != null) pollDelay = delay
    }

    abstract fun getPollingCall(
        data: InitialResponse,
        previousData: PollResponse? = null
    ): Call<PollResponse>

    @Throws(Throwable::class)
    open fun getFinalResult(data: InitialResponse, pollResult: PollResponse?): PollResponse? = processStatus(data, pollResult)

    /** [getFinalResult] under the name some subclasses override; each answers through the other. */
    @Throws(Throwable::class)
    open fun processStatus(data: InitialResponse, pollResult: PollResponse?): PollResponse? = getFinalResult(data, pollResult)

    /** [call] under the name the sandbox activation uses. */
    fun startPolling(initialCall: Call<InitialResponse>, callback: (Result<PollResponse>) -> Unit) = call(initialCall, callback)

    fun call(initialCall: Call<InitialResponse>, callback: (Result<PollResponse>) -> Unit) {
        Log.d(TAG, "initialCall $initialCall")
        outerCallback = callback
        // Resetting the flag lets an instance that was cancelled earlier be started again.
        cancelled = false
        _isOngoing.setValueOnMainThread(true)
        initialCall.enqueue(ResultCallback(0) {
            it.fold(
                onSuccess = { maybePoll(it, null) },
                onFailure = { innerCallback(Result.failure<PollResponse>(it)) }
            )
        })
    }

    private fun maybePoll(data: InitialResponse, pollResult: PollResponse?) {
        try {
            // Null means not finished yet. Right after the initial answer, pollResult is null, and
            // later it holds the latest poll response.
            val finalResult = getFinalResult(data, pollResult)
            if (finalResult == null) {
                schedulePoll(data, pollResult)
            } else {
                innerCallback(Result.success(finalResult))
            }
        } catch (e: Throwable) {
            innerCallback(Result.failure<PollResponse>(e))
        }
    }

    private fun schedulePoll(data: InitialResponse, pollResult: PollResponse?) {
        // Converting to nanoseconds keeps sub-millisecond precision; 1.5 s becomes 1,500,000,000
        // ns.
        future = executor.schedule(Runnable { polling(data, pollResult) }, pollDelay.toNanos(), TimeUnit.NANOSECONDS)
    }

    private fun polling(data: InitialResponse, pollResult: PollResponse?) {
        // The cancellation check happens before sending; an enqueued poll request still
        // completes, but its result is dropped once the polling is cancelled.
        if (future?.isCancelled != true && !cancelled) {
            // The previous poll response is handed to the subclass, so each request can depend on
            // the last answer.
            getPollingCall(data, pollResult).enqueue(ResultCallback(0) { onPollResult(it, data) })
        }
    }

    fun cancelPolling() {
        cancelled = true
        _isOngoing.setValueOnMainThread(false)
        // cancel(false) does not interrupt a poll that is already running; that poll is stopped by
        // the cancelled flag.
        future?.cancel(false)
    }

    private fun onPollResult(result: Result<PollResponse>, data: InitialResponse) {
        Log.v(TAG, "Poll result: $result")
        result.fold(
            onSuccess = { maybePoll(data, it) },
            onFailure = { innerCallback(result) }
        )
    }

    companion object {
        private const val TAG = "n7.PollingCall"

        /** Ends the polling with [result] (a kotlin.Result), as every outcome does. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onInnerCallbackResult(call: PollingCall<*, *>, result: Any?): Any? {
            (call as PollingCall<Any?, Any?>).innerCallback(result as Result<Any?>)
            return Unit
        }

        /** The initial call's answer [result] (a kotlin.Result): poll on success, fail otherwise. */
        @JvmStatic
        fun onInitialCallResult(call: PollingCall<*, *>, result: Any?): Any? {
            // Passes the answer on with no extra value, taking the same path as the handler that
            // call enqueues.
            onOldMethodRespond(call, null, result as Result<*>)
            return Unit
        }

        /** The scheduled poll of [call]: sends the poll request for [data] unless the polling was cancelled. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun pollIfNotCancelled(call: PollingCall<*, *>, data: Any?, pollResult: Any?) {
            (call as PollingCall<Any?, Any?>).polling(data, pollResult)
        }

        /** The initial call's answer (the result handler [call] enqueues): poll on success, fail otherwise. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        fun onOldMethodRespond(call: PollingCall<*, *>, extra: Any?, result: Result<*>) {
            // The unchecked cast drops the type parameters, so the caller must pass values of the
            // right types.
            val polling = call as PollingCall<Any?, Any?>
            result.fold(
                onSuccess = { polling.maybePoll(it, null) },
                onFailure = { polling.innerCallback(Result.failure<Any?>(it)) }
            )
        }
    }
}
