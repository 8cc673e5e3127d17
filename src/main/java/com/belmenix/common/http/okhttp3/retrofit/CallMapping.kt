package com.belmenix.common.http.okhttp3.retrofit

import callutils.MappedCall
import retrofit2.Call

/** This call with its body passed through [transform]. */
fun <T, R> Call<T>.mapCall(transform: (T) -> R): Call<R> = MappedCall(this, transform)

/** This call with each successful response (its headers included) turned into a body by [transform]. */
fun <T, R> Call<T>.mapCallResponse(transform: (retrofit2.Response<T>) -> R): Call<R> = MappedCall.ofResponse(this, transform)
