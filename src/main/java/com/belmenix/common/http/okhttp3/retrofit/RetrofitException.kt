/*
 * Wraps a failed Retrofit call. The raw OkHttp request and response go to OkHttp3Exception, and
 * any error body is appended to the message.
 */
package com.belmenix.common.http.okhttp3.retrofit

import com.belmenix.common.http.okhttp3.OkHttp3Exception
import retrofit2.Call
import retrofit2.Response

/**
 * [OkHttp3Exception] for use with Retrofit requests.
 */
class RetrofitException(
    retrofitCall: Call<*>,
    val retrofitResponse: Response<*>? = null,
    cause: Throwable? = null
) : OkHttp3Exception(
    request = retrofitResponse?.raw()?.request ?: retrofitCall.request(),
    response = retrofitResponse?.raw(),
    cause = cause
) {
    /**
     * The body is read fully at construction and closed by use, so it cannot be read again from
     * retrofitResponse.
     */
    val errorBody: ByteArray? = retrofitResponse?.errorBody()?.use { it.bytes() }

    /**
     * The body is decoded as UTF-8. When there is none, "(no error body)" is appended instead.
     */
    override val message: String
        get() = "${super.message} ${
            errorBody?.let { String(it, Charsets.UTF_8) } ?: "(no error body)"
        }"
}
