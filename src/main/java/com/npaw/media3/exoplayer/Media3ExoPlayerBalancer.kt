/*
 * Builds Media3 data source and media source factories whose HTTP traffic goes through the
 * balancer's OkHttp client when both the plugin and its client are present. Otherwise it goes
 * through a client derived from a local fallback client, with an interceptor that only logs and
 * passes each request on. Extra headers are added by copying whichever client was resolved and
 * appending a header interceptor. Each factory binds the client resolved at the moment it is
 * created.
 */
package com.npaw.media3.exoplayer

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory
import com.npaw.balancer.NPAWBalancer
import com.npaw.balancer.utils.extensions.Log.balancer
import com.npaw.shared.extensions.Log
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource

class Media3ExoPlayerBalancer(private val npawPlugin: NPAWBalancer?) {
    /**
     * Replaced by setCustomOkHttpClient only when there is no plugin; getHttpClient never returns
     * it directly but derives a new client from it on each call.
     */
    private var fallbackClient: OkHttpClient = OkHttpClient()
    /**
     * A single instance is shared by every fallback client that getHttpClient builds.
     */
    private val fallbackInterceptor: Interceptor = Interceptor { chain -> interceptWithoutBalancer(chain) }

    companion object {
        private fun interceptWithoutBalancer(chain: Interceptor.Chain): Response {
            val realChain = chain
            Log.balancer.debug("Cannot intercept ${realChain.request()} with Balancer due to null reference")
            return realChain.proceed(realChain.request())
        }

        /**
         * OkHttp addHeader appends, so a header already on the request with the same name is kept
         * alongside the new value.
         */
        private fun addHeaders(headers: Map<String, String>, chain: Interceptor.Chain): Response {
            val realChain = chain
            val builder = realChain.request().newBuilder()

            headers.forEach { (key, value) ->
                builder.addHeader(key, value)
            }

            return realChain.proceed(builder.build())
        }
    }

    fun getDataSourceFactory(): DataSource.Factory {
        // The bound reference evaluates getHttpClient() once here, so later changes to the
        // fallback client do not reach this factory.
        return OkHttpDataSource.Factory(getHttpClient()::newCall)
    }

    fun getDataSourceFactory(headers: Map<String, String>?): DataSource.Factory {
        val dataSourceFactory =
            if (headers?.isNotEmpty() == true) {
                val builder = getHttpClient().newBuilder()
                // Appended after the client's existing interceptors, so those run first and see
                // the request before these headers are added.
                builder.addInterceptor(Interceptor { chain -> addHeaders(headers, chain) })
                OkHttpDataSource.Factory(builder.build()::newCall)
            } else {
                getDataSourceFactory()
            }
        return dataSourceFactory
    }

    // Falls back to a plain client that only logs when no balancer client is available.
    private fun getHttpClient(): OkHttpClient {
        // Either a null plugin or a null client on its balancer leads to the fallback branch.
        val client = npawPlugin?.balancer?.client
        return if (client != null) {
            client
        } else {
            val builder = fallbackClient.newBuilder()
            // Logged on every call that takes this branch, not once.
            Log.balancer.error("Cannot intercept requests with Balancer due to null reference")
            builder.addInterceptor(fallbackInterceptor)
            builder.build()
        }
    }

    fun getMediaSourceFactory(): DefaultMediaSourceFactory {
        return DefaultMediaSourceFactory(getDataSourceFactory(), DefaultExtractorsFactory())
    }

    fun setCustomOkHttpClient(okHttpClient: OkHttpClient): Media3ExoPlayerBalancer {
        if (npawPlugin == null) {
            fallbackClient = okHttpClient
        } else {
            // Smart cast applies here because npawPlugin is a val checked for null above.
            npawPlugin.balancer.setCustomOkHttpClient(okHttpClient)
        }
        return this
    }
}
