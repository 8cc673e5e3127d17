package com.npaw.exoplayer

import com.google.android.exoplayer2.source.e_2
import com.google.android.exoplayer2.upstream.a_2
import com.npaw.UnifiedPlugin

import okhttp3.OkHttpClient

import t7.b_2

class ExoPlayerBalancer internal constructor(private val unifiedPlugin: UnifiedPlugin) {
    /**
     * Sets a custom [OkHttpClient] on the balancer.
     *
     * @param okHttpClient [OkHttpClient] to be used by the balancer
     * @return this builder, for convenience.
     */
    fun setCustomOkHttpClient(okHttpClient: OkHttpClient): ExoPlayerBalancer {
        unifiedPlugin.balancer.setCustomOkHttpClient(okHttpClient)
        return this
    }

    /**
     * Returns a [a_2.a_3] backed by the balancer's [OkHttpClient].
     */
    val dataSourceFactory: a_2.a_3
        get() {
            val client = unifiedPlugin.balancer.client
            // Reads balancer.client on every access instead of caching a client.
            return b_2.b_3(client::newCall)
        }

    /**
     * Returns a [a_2.a_3] initialized with the given custom headers.
     * Falls back to [dataSourceFactory] when no headers are given.
     *
     * @param headers The extra headers to be included in each request.
     * @return The created [a_2.a_3].
     */
    fun getDataSourceFactory(headers: Map<String, String>?): a_2.a_3 {
        // Null or empty headers skip building a client and fall back to the plain factory.
        if (!headers.isNullOrEmpty()) {
            // newBuilder derives a separate client, so the interceptor added here does not affect
            // the balancer's own client.
            val client = unifiedPlugin.balancer.client.newBuilder()
            client.addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                // Every header is added to each request made through the derived client.
                headers.forEach {
                    builder.addHeader(it.key, it.value)
                }
                chain.proceed(builder.build())
            }
            val okHttpClient = client.build()
            return b_2.b_3(okHttpClient::newCall)
        }
        return dataSourceFactory
    }

    /**
     * Returns a [e_2] initialized with [dataSourceFactory].
     */
    val mediaSourceFactory: e_2
        get() {
            // Always built from the header-less dataSourceFactory.
            return e_2(dataSourceFactory)
        }
}
