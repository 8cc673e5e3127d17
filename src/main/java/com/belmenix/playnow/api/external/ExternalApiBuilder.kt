/*
 * Creates an ExternalApi through Retrofit on the given OkHttp client, or a new default one, with
 * the caller's callback executor and JSON converter.
 */
package com.belmenix.playnow.api.external

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import java.util.concurrent.Executor

class ExternalApiBuilder(
    private val okHttpClient: OkHttpClient = OkHttpClient()
) {
    fun build(
        callbackExecutor: Executor,
        jsonConverterFactory: Converter.Factory
    ): ExternalApi = Retrofit.Builder()
        .baseUrl("http://localhost/".toHttpUrl())
        .client(okHttpClient)
        .callbackExecutor(callbackExecutor)
        .addConverterFactory(jsonConverterFactory)
        .build()
        .create(ExternalApi::class.java)
}
