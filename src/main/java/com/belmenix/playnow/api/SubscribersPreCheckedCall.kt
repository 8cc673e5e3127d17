/*
 * Wraps an OkHttp call and holds it back until internalInitSuccess has a value, then runs the
 * wrapped call. That gate combines the given initialCallSucceeded with a cancellation flag, so
 * cancel() also releases a waiting call, which then fails as cancelled. enqueue waits without
 * blocking through a one-time observer on the main thread, while execute blocks a background
 * thread. Any gate value, false included, releases the call; the value is only logged. Each
 * wrapper runs once, and clone makes a fresh wrapper on the same gate.
 */
package com.belmenix.playnow.api

import app.livedata.LatestValueObserver
import app.livedata.combineLatest
import app.livedata.distinctUntilChanged
import com.belmenix.common.util.concurrent.currentThreadName
import com.belmenix.common.util.concurrent.runOnMainThread
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.LiveDataHelpers
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okio.Timeout

class SubscribersPreCheckedCall(
    private val initialCallSucceeded: LiveData<Boolean?>,
    private val originalCall: Call,
) : Call {

    /**
     * postValue lets cancel() be called from any thread.
     */
    private val cancelledLD: MutableLiveData<Boolean> = MutableLiveData(false)
    private val executed = AtomicBoolean(false)
    /**
     * Repeats of the same combined value are dropped before they reach observers.
     */
    private val internalInitSuccess = initialCallSucceeded
        .combineLatest(cancelledLD, ::combineInitSuccess)
        .distinctUntilChanged()

    /**
     * Identity hash used only to tell wrappers apart in logs; 12345 pads to five spaces and then
     * 12345.
     */
    val id: Int = System.identityHashCode(this)
    private val idStr = id.toString().padStart(10)

    override fun request(): Request = originalCall.request()

    /**
     * Only the wrapped call's state counts, not the local cancellation flag.
     */
    override fun isCanceled(): Boolean = originalCall.isCanceled()

    override fun cancel() {
        Log.d(TAG, "$idStr.cancel() / $this")
        originalCall.cancel()
        cancelledLD.postValue(true)
    }

    override fun enqueue(responseCallback: Callback) {
        Log.d(TAG, "$idStr.enqueue() called on thread ${currentThreadName()} / $this")
        // enqueue and execute share one flag, so a second run of either throws
        // IllegalStateException.
        check(executed.compareAndSet(false, true)) { "Already Executed" }
        // LiveData observers must be registered on the main thread.
        runOnMainThread {
            LiveDataHelpers.observeOnce(internalInitSuccess) {
                Log.d(
                    TAG,
                    "$idStr.enqueue() moved forward with internalInitSuccess = $it on thread ${currentThreadName()} / $this"
                )
                originalCall.enqueue(responseCallback)
            }
        }
    }

    override fun execute(): Response {
        check(executed.compareAndSet(false, true)) { "Already Executed" }
        // The observer is fed on the main thread, so blocking that thread would keep the value
        // from ever arriving.
        check(Looper.myLooper() != Looper.getMainLooper()) { "Calling execute() on the UI Thread" }
        Log.d(TAG, "$idStr.execute() on thread ${currentThreadName()} / $this")
        // Observe on the main thread and block this thread until a value has arrived
        val observer = LatestValueObserver()
        runOnMainThread { internalInitSuccess.observeForever(observer) }
        val latestValues = observer.queue
        val latest = latestValues.takeLast()
        runOnMainThread { internalInitSuccess.removeObserver(observer) }
        // The taken value is put back on the queue's tail.
        latestValues.putLast(latest)
        val initSuccess = latest.value
        Log.d(
            TAG,
            "$idStr.execute() moved forward with internalInitSuccess.awaitValue() = $initSuccess on thread ${currentThreadName()} / $this"
        )
        return originalCall.execute()
    }

    override fun isExecuted(): Boolean = executed.get()

    /**
     * The copy has its own executed and cancellation state but waits on the same
     * initialCallSucceeded.
     */
    override fun clone(): Call = SubscribersPreCheckedCall(initialCallSucceeded, originalCall.clone())

    override fun timeout(): Timeout = originalCall.timeout()

    override fun toString(): String = "PreCheckedCall(id: @$id, url: ${request().url})"

    companion object {
        const val TAG = "n7.SubsPreCheCall"

        /** Once the initial calls have answered ([ok]), the wrapped call is enqueued (what [enqueue] waits for). */
        @JvmStatic
        fun onFirstSuccess(call: SubscribersPreCheckedCall, callback: Callback, ok: Boolean?) {
            Log.d(TAG, "${call.idStr}.enqueue() moved forward with internalInitSuccess = $ok on thread ${currentThreadName()} / $call")
            call.originalCall.enqueue(callback)
        }

        /** On the main thread: waits for the first initial-call answer, then enqueues the wrapped call (the step [enqueue] posts). */
        @JvmStatic
        fun enqueueAfterInit(call: SubscribersPreCheckedCall, callback: Callback): Any =
            LiveDataHelpers.observeOnce(call.internalInitSuccess) { onFirstSuccess(call, callback, it) }

        /**
         * Cancellation forces false; otherwise the outer value, null included, passes through. For
         * example, (true, true) gives false and (null, false) gives null.
         */
        internal fun combineInitSuccess(
            initSucceeded: Boolean?,
            cancelled: Boolean?,
        ): Boolean? = if (cancelled == true) false else initSucceeded
    }
}
