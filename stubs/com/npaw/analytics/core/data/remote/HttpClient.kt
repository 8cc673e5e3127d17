// Stand-in for the NPAW analytics SDK's com.npaw.analytics.core.data.remote.HttpClient (not
// served): the interface the SDK's request senders implement (the project's OkHttpWrapper does).
package com.npaw.analytics.core.data.remote

interface HttpClient {
    /** Sends body as JSON (POST), or a GET when body is null; the answer goes to callback. */
    fun sendAsync(url: String, body: String?, callback: HttpClientCallback)

    /** Sends the parameters as a JSON body, or a GET when there are none. */
    fun sendAsync(url: String, parameters: Map<String, String>?, callback: HttpClientCallback)
}
