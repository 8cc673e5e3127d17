package com.belmenix.common.http.okhttp3

import okhttp3.Interceptor
import okhttp3.Response

/** Sets header [name] on every request to the value [value] gives at that moment; null leaves it out. */
class HeaderInterceptor(
    private val name: String,
    private val value: () -> String?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val headerValue = value()
        val request = if (headerValue == null) chain.request()
        else chain.request().newBuilder().header(name, headerValue).build()
        return chain.proceed(request)
    }
}
