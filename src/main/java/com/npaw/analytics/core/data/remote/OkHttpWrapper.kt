/*
 * Adapts an OkHttpClient to the HttpClient interface, sending each request asynchronously and
 * reporting results through HttpClientCallback with the url. The map overload turns parameters
 * into a JSON string and hands it to the string overload. The string overload builds a POST when a
 * body is given. Errors while building the request, transport errors and a missing or unreadable
 * response body all reach onFailure.
 */
package com.npaw.analytics.core.data.remote

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class OkHttpWrapper(private val client: OkHttpClient) : HttpClient {

    private val mediaType = "application/json".toMediaTypeOrNull()

    override fun sendAsync(url: String, body: String?, callback: HttpClientCallback) {
        try {
            val request = Request.Builder()
                .url(url)
                .apply {
                    // With a null body no method is set, so the builder keeps its default GET.
                    body?.let {
                        post(it.toRequestBody(mediaType))
                    }
                }
                .build()

            // enqueue returns at once, and both callbacks below run later on OkHttp's worker
            // threads.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onFailure(url, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // The status code is not checked, so an error response that has a body
                        // still goes to onResponse.
                        val responseBody = response.body?.string() ?: throw IOException("Response body is null")
                        callback.onResponse(url, responseBody)
                    } catch (e: Exception) {
                        callback.onFailure(url, e)
                    }
                }
            })
        } catch (e: Exception) {
            // Catches errors thrown before the call is queued, such as a malformed url rejected by
            // url(), and reports them through the callback.
            callback.onFailure(url, e)
        }
    }

    override fun sendAsync(url: String, parameters: Map<String, String>?, callback: HttpClientCallback) {
        // For example, mapOf("a" to "1") becomes {"a":"1"}, and a null map sends no body.
        val bodyJson = parameters?.let { JSONObject(it).toString() }
        sendAsync(url, bodyJson, callback)
    }
}
