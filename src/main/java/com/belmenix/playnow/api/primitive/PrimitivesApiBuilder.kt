/*
 * Builds a Retrofit implementation of PrimitivesApi that decodes bodies with
 * PrimitivesConverterFactory and runs callbacks on the given executor.
 */
package com.belmenix.playnow.api.primitive

import com.belmenix.playnow.api.primitive.converter.PrimitivesConverterFactory
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.Executor

class PrimitivesApiBuilder(private val okHttpClient: OkHttpClient = OkHttpClient()) {

    fun build(callbackExecutor: Executor): PrimitivesApi =
        Retrofit.Builder().apply {
            // Retrofit needs a base URL before build, and relative endpoint paths resolve against
            // this one.
            baseUrl("http://localhost/".toHttpUrl())
            client(okHttpClient)
            addConverterFactory(PrimitivesConverterFactory())
            callbackExecutor(callbackExecutor)
        }.build().create(PrimitivesApi::class.java)
}
