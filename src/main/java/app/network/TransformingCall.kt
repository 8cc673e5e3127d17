/*
 * Wraps a Retrofit Call and branches on mode. Modes 0 and 1 pass the response body through a
 * function, and mode 2 holds an Executor. Only clone, execute and enqueue differ by mode. cancel,
 * isCanceled, isExecuted, request and timeout forward straight to delegateCall.
 */
package app.network

import app.multi.PacketDialogViewModel
import app.multi.VoucherActivateCallback
import app.util2.CommonUtils
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Objects
import java.util.concurrent.Executor

@Suppress("UNCHECKED_CAST")
class TransformingCall : Call<Any?> {

    val delegateCall: Call<Any?>
    /**
     * Holds either a Function1 (modes 0 and 1) or an Executor (mode 2), and each branch casts it
     * back.
     */
    val transform: Any
    val mode: Int

    /**
     * This constructor always sets mode 2.
     */
    constructor(executor: Executor, delegateCall: Call<Any?>) {
        this.delegateCall = delegateCall
        this.transform = executor
        this.mode = 2
    }

    constructor(delegateCall: Call<Any?>, transform: Function1<Any?, Any?>, mode: Int) {
        this.delegateCall = delegateCall
        this.transform = transform
        this.mode = mode
    }

    /**
     * Clones delegateCall so the copy can be run again, since a Retrofit Call runs only once. Mode
     * 0 is rebuilt through CommonUtils.wrapCall rather than this class's constructor.
     */
    override fun clone(): Call<Any?> {
        return when (mode) {
            0 -> CommonUtils.wrapCall(delegateCall.clone(), transform as Function1<Any?, Any?>)
            1 -> TransformingCall(delegateCall.clone(), transform as Function1<Any?, Any?>, 1)
            else -> {
                TransformingCall(transform as Executor, delegateCall.clone())
            }
        }
    }

    override fun cancel() {
        when (mode) {
            0 -> delegateCall.cancel()
            1 -> delegateCall.cancel()
            else -> delegateCall.cancel()
        }
    }

    override fun execute(): Response<Any?> {
        return when (mode) {
            // Mode 0 maps the body with mapNullableResponseBody, while mode 1 uses
            // mapResponseBody.
            0 -> CommonUtils.mapNullableResponseBody(delegateCall.execute(), transform as Function1<Any?, Any?>) as Response<Any?>
            1 -> CommonUtils.mapResponseBody(delegateCall.execute(), transform as Function1<Any?, Any?>) as Response<Any?>
            else -> delegateCall.execute()
        }
    }

    override fun isCanceled(): Boolean {
        return when (mode) {
            0 -> delegateCall.isCanceled()
            1 -> delegateCall.isCanceled()
            else -> delegateCall.isCanceled()
        }
    }

    override fun isExecuted(): Boolean {
        return when (mode) {
            0 -> delegateCall.isExecuted()
            1 -> delegateCall.isExecuted()
            else -> delegateCall.isExecuted()
        }
    }

    override fun enqueue(callback: Callback<Any?>) {
        when (mode) {
            0 -> delegateCall.enqueue(VoucherActivateCallback(callback, this, transform as Function1<Any?, Any?>, 15))
            1 -> delegateCall.enqueue(VoucherActivateCallback(callback, this, transform as Function1<Any?, Any?>, 16))
            else -> {
                // The parameter is non-null in Kotlin, but a Java caller can pass null; this check
                // fails early with "callback == null" before anything is queued.
                Objects.requireNonNull(callback, "callback == null")
                delegateCall.enqueue(PacketDialogViewModel(20, this, callback, false))
            }
        }
    }

    override fun timeout(): Timeout = delegateCall.timeout()

    override fun request(): Request {
        return when (mode) {
            0 -> delegateCall.request()
            1 -> delegateCall.request()
            else -> delegateCall.request()
        }
    }
}
