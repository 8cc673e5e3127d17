/*
 * Copies an existing OkHttpClient's setup via newBuilder and adds a user-agent interceptor, a
 * verbose URL logger and default read and connect timeouts.
 */
package com.npaw.analytics.core.util.extensions

import com.npaw.extensions.Log
import com.npaw.extensions.defaultConnectTimeout
import com.npaw.extensions.defaultReadTimeout
import com.npaw.extensions.userAgentInterceptor
import okhttp3.OkHttpClient

internal fun OkHttpClient.createAnalyticsOkHttpClient(): OkHttpClient {
    return newBuilder()
        .userAgentInterceptor()
        .nqsLoggerInterceptor()
        .defaultReadTimeout()
        .defaultConnectTimeout()
        .build()
}

/**
 * Helper method to log the URL of every request sent to NQS.
 */
internal fun OkHttpClient.Builder.nqsLoggerInterceptor(): OkHttpClient.Builder {
    // Logs only the URL, then passes the request on unchanged.
    return this.addInterceptor { chain ->
        val request = chain.request()
        Log.analytics.verbose("Sending to NQS: ${request.url}")
        return@addInterceptor chain.proceed(request)
    }
}
