package com.belmenix.common.http.okhttp3.retrofit

import retrofit2.Call
import retrofit2.Response

/** [call] whose answer is built from the whole response (headers included) by [transform]. */
fun <T, R> mapCall(call: Call<T>, transform: (Response<T>) -> R): Call<R> = call.mapCallResponse(transform)

/** This call with its body mapped by [transform]. */
fun <T, R> Call<T>.map(transform: (T) -> R): Call<R> = mapCall(transform)

/** [call] whose body is mapped by [transform]. */
fun <T, R> mapBody(call: Call<T>, transform: (T) -> R): Call<R> = call.mapCall(transform)
