/*
 * Adds an API-NetworkInfo header holding the stored Base64 message, but only to Retrofit calls
 * whose method carries @RoamingHeader. Other requests pass through unchanged.
 */
package com.belmenix.playnow.api.v2.roaming

import android.util.Log

import com.belmenix.playnow.api.v2.roaming.dto.MccMncEncodedMessage

import okhttp3.Interceptor
import okhttp3.Response

import retrofit2.Invocation

class RoamingHeaderInterceptor : Interceptor {

    val TAG = "n7.RoamingHeaderInterc"

    /**
     * Read on every request. While it is null, no header is added. Setting it affects only
     * requests made afterwards.
     */
    var mccMncMessage: MccMncEncodedMessage? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        chain.run {
            var request = request()
            // Retrofit attaches this tag; requests built without Retrofit have none and are never
            // given the header.
            val invocation = request().tag(Invocation::class.java)

            // Only API methods annotated with @RoamingHeader get the network info header
            if (invocation?.method()?.getAnnotation(RoamingHeader::class.java) != null) {
                mccMncMessage?.mccMncBase64Message?.let {
                    Log.d(TAG, "mccMncMessage $it")
                    // header() replaces any existing API-NetworkInfo value rather than adding a
                    // second one.
                    request = request.newBuilder().header("API-NetworkInfo", it).build()
                }
            }
            return proceed(request)
        }
    }
}
