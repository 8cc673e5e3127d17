package com.npaw.media3.exoplayer

import J0.o_2
import S0.l_2
import com.npaw.balancer.NPAWBalancer
import com.npaw.balancer.utils.extensions.Log.balancer
import com.npaw.shared.extensions.Log
import ka.f_2
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import t0.e_2

/**
 * A null plugin sends every factory through fallbackClient, with an interceptor that only logs
 * before proceeding.
 */
class Media3ExoPlayerBalancer(private val npawPlugin: NPAWBalancer?) {
    private var fallbackClient: OkHttpClient = OkHttpClient()
    private val fallbackInterceptor: Interceptor = Interceptor { chain -> interceptWithoutBalancer(chain) }

    companion object {
        private fun interceptWithoutBalancer(chain: Interceptor.Chain): Response {
            val realChain = chain as f_2
            Log.balancer.debug("Cannot intercept ${realChain.e} with Balancer due to null reference")
            return realChain.b(realChain.e)
        }

        private fun addHeaders(headers: Map<String, String>, chain: Interceptor.Chain): Response {
            val realChain = chain as f_2
            val builder = realChain.e.newBuilder()

            headers.forEach { (key, value) ->
                builder.a(key, value)
            }

            return realChain.b(builder.build())
        }
    }

    fun getDataSourceFactory(): e_2 {
        return c2.e_2(getHttpClient()::newCall)
    }

    fun getDataSourceFactory(headers: Map<String, String>?): e_2 {
        val dataSourceFactory =
            if (headers?.isNotEmpty() == true) {
                val builder = getHttpClient().newBuilder()
                // The header interceptor goes on a builder taken from getHttpClient(), so each
                // call builds a new client.
                builder.a(Interceptor { chain -> addHeaders(headers, chain) })
                c2.e_2(OkHttpClient(builder)::newCall)
            } else {
                getDataSourceFactory()
            }
        return dataSourceFactory
    }

    // Falls back to a plain client that only logs when no balancer client is available.
    private fun getHttpClient(): OkHttpClient {
        // The balancer client is read on each call, so factories made after it appears pick it up.
        val client = npawPlugin?.balancer?.client
        return if (client != null) {
            client
        } else {
            // While the balancer client is null, every call builds a new client and logs the error
            // again.
            val builder = fallbackClient.newBuilder()
            Log.balancer.error("Cannot intercept requests with Balancer due to null reference")
            builder.a(fallbackInterceptor)
            OkHttpClient(builder)
        }
    }

    fun getMediaSourceFactory(): o_2 {
        return o_2(getDataSourceFactory(), l_2())
    }

    fun setCustomOkHttpClient(okHttpClient: OkHttpClient): Media3ExoPlayerBalancer {
        // Without a plugin, the custom client only feeds the fallback path and is used from the
        // next getHttpClient() call.
        if (npawPlugin == null) {
            fallbackClient = okHttpClient
        } else {
            npawPlugin.balancer.setCustomOkHttpClient(okHttpClient)
        }
        return this
    }
}
