package com.belmenix.common.http.okhttp3.retrofit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit [Callback] that hands a [Result] to [callback]: the body of a successful response, or
 * a [RetrofitException] for an HTTP error or a failed call.
 */
class ResultCallback<T>(private val callback: (Result<T>) -> Unit) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        @Suppress("UNCHECKED_CAST")
        callback(
            if (response.isSuccessful) Result.success(response.body() as T)
            else Result.failure(RetrofitException(call, response))
        )
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        callback(Result.failure(RetrofitException(call, cause = t)))
    }
}
