/*
 * Applies per-call timeouts to Retrofit requests. Retrofit tags each request with an Invocation,
 * from which the interceptor reads a Timeout annotation on the called service method and derives a
 * chain with adjusted timeouts. Requests without that tag or annotation proceed on the unchanged
 * chain.
 */
package com.belmenix.playnow.api.v2.subscriber

import okhttp3.Interceptor
import okhttp3.Response

import retrofit2.Invocation

class TimeoutInterceptor : Interceptor {
    override fun intercept(
        chain: Interceptor.Chain
    ): Response {
        val request = chain.request()
        val invocation = request.tag(Invocation::class.java)

        // Per-call timeouts declared with @Timeout on the Retrofit service method
        val timeoutAnnotation = invocation
            ?.method()
            ?.getAnnotation(Timeout::class.java)

        val interceptorChain = timeoutAnnotation
            ?.let { annotation ->
                val unit = annotation.timeUnit
                val connect = annotation.connect
                val read = annotation.read
                val write = annotation.write
                var timeoutChain = chain
                // A negative value keeps the client's timeout for that phase. OkHttp rejects these
                // overrides inside network interceptors, so this must be installed as an
                // application interceptor.
                if (0 <= connect) timeoutChain = timeoutChain.withConnectTimeout(connect, unit)
                if (0 <= read) timeoutChain = timeoutChain.withReadTimeout(read, unit)
                if (0 <= write) timeoutChain = timeoutChain.withWriteTimeout(write, unit)
                timeoutChain
            } ?: chain

        return interceptorChain.proceed(request)
    }
}
