/*
 * Sets the User-Agent header on every outgoing request when a value was given, replacing any
 * existing one; with null, requests pass through unchanged.
 */
package com.belmenix.playnow.api.v2.subscriber

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val userAgent: String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .let { request ->
                if (userAgent != null) request.newBuilder()
                    .header("User-Agent", userAgent)
                    .build() else request
            }
        return chain.proceed(request)
    }
}
