/*
 * Wraps a Retrofit call so that a successful response gets a new body computed from the old one,
 * while a failed response keeps its status and error body. Both execute and enqueue pass the
 * response through map. Cancel, isExecuted, request and timeout act on the wrapped call, so this
 * wrapper adds no state of its own.
 */
package callutils

import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The same call with its body passed through [transform]; errors and non-successful responses
 * keep their status and error body.
 */
class MappedCall<T, R> private constructor(
    private val call: Call<T>,
    private val responseTransform: (Response<T>) -> R?,
    @Suppress("UNUSED_PARAMETER") marker: Unit,
) : Call<R> {
    /**
     * This constructor maps only the body, so a null body skips transform and the mapped body is
     * null.
     */
    constructor(call: Call<T>, transform: (T) -> R) : this(call, { response -> response.body()?.let(transform) }, Unit)

    override fun execute(): Response<R> = map(call.execute())

    override fun enqueue(callback: Callback<R>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // If map throws, for example inside transform, the callback gets onFailure instead
                // of onResponse, and so still receives exactly one answer.
                val mapped = try {
                    map(response)
                } catch (t: Throwable) {
                    callback.onFailure(this@MappedCall, t)
                    return
                }
                callback.onResponse(this@MappedCall, mapped)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onFailure(this@MappedCall, t)
            }
        })
    }

    /**
     * Response.error needs a non-null body, so an error response without one gets an empty body
     * with no media type.
     */
    private fun map(response: Response<T>): Response<R> {
        @Suppress("UNCHECKED_CAST")
        return if (response.isSuccessful) Response.success(responseTransform(response) as R, response.raw())
        else Response.error(response.errorBody() ?: "".toResponseBody(null), response.raw())
    }

    override fun isExecuted(): Boolean = call.isExecuted

    override fun cancel() = call.cancel()

    override fun isCanceled(): Boolean = call.isCanceled

    /**
     * A Retrofit call runs only once, so a clone wraps a fresh clone of the inner call and reuses
     * the same transform.
     */
    override fun clone(): Call<R> = MappedCall(call.clone(), responseTransform, Unit)

    companion object {
        /** [call] with each successful response turned into a body by [transform]. */
        fun <T, R> ofResponse(call: Call<T>, transform: (Response<T>) -> R): Call<R> = MappedCall(call, transform, Unit)
    }

    override fun request(): Request = call.request()

    override fun timeout(): Timeout = call.timeout()
}

/** This call with its body passed through [transform]. */
fun <T, R> Call<T>.wrapCall(transform: (T) -> R): Call<R> = MappedCall(this, transform)
