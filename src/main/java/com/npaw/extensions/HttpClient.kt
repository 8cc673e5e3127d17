/*
 * Extensions for OkHttpClient.Builder that set a 15-second connect timeout, set a 2-second read
 * timeout and add a User-Agent interceptor; each returns the same builder through apply so calls
 * can be chained.
 */
package com.npaw.extensions

import android.os.Build

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.defaultConnectTimeout() = apply {
    connectTimeout(15L, TimeUnit.SECONDS)
}

fun OkHttpClient.Builder.defaultReadTimeout() = apply {
    readTimeout(2L, TimeUnit.SECONDS)
}

fun OkHttpClient.Builder.userAgentInterceptor() = apply {
    // Built once when the extension runs, then reused for every request through this client.
    val userAgent = "okhttp/4.10.0 (Linux; U; Android ${Build.VERSION.RELEASE}; ${android.os.Build.MODEL} Build/${android.os.Build.ID})"
    // header() replaces any User-Agent already on the request instead of adding a second one.
    addInterceptor { chain ->
        val requestBuilder = chain.request().newBuilder()
            .header("User-Agent", userAgent)
        val request = requestBuilder.build()
        chain.proceed(request)
    }
}
