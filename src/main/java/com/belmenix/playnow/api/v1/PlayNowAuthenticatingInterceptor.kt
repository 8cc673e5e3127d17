/*
 * Attaches the current token as an API-Authentication header to each outgoing request when one is
 * set, then inspects 403 responses to see whether the session has failed. The body of a 403 is
 * peeked and parsed as JSON, and its message field is compared with two known auth failure codes.
 * A match invokes onAuthFailedListener with the response. Every path returns the response
 * unchanged to the chain.
 */
package com.belmenix.playnow.api.v1

import android.util.Log
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

internal class PlayNowAuthenticatingInterceptor(
    private val json: Json,
) : Interceptor {

    var token: String? = null
    var onAuthFailedListener: ((Response) -> Unit)? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read once so that the header and the 403 check see the same value even if
        // token is reassigned meanwhile.
        val tokenLocal = token

        val newRequest =
            if (tokenLocal != null) {
                chain.request().newBuilder()
                    .header("API-Authentication", tokenLocal)
                    .build()
            } else {
                chain.request()
            }

        val response: Response = chain.proceed(newRequest)

        if (response.code == HttpURLConnection.HTTP_FORBIDDEN && tokenLocal != null) {
            val bodyValue: String
            try {
                // peekBody copies at most 2048 bytes without consuming the body, so downstream
                // readers still get the full response.
                bodyValue = response.peekBody(2048).string()
            } catch (e: IOException) {
                Log.w(TAG, "Error reading error body: $e")
                return response
            }

            try {
                val message = json.parseToJsonElement(bodyValue).jsonObject["message"]?.jsonPrimitive?.content
                if (message in listOf(AuthenticationRequiredMsg, TokenHasExpiredMsg)) {
                    onAuthFailedListener?.invoke(response)
                }
            } catch (e: SerializationException) {
                Log.w(TAG, "Could not parse error body '$bodyValue': $e")
            }
        }

        return response
    }

    companion object {
        private const val TAG = "n7.PlayNowAuthIntercept"

        private const val AuthenticationRequiredMsg = "authentication.required"
        private const val TokenHasExpiredMsg = "token.has.expired"
    }
}
