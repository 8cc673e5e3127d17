package com.belmenix.common.http.okhttp3.retrofit

import retrofit2.Call

/** This call with its body mapped by [transform]. */
fun <T, R> Call<T>.transform(transform: (T) -> R): Call<R> = mapCall(transform)
