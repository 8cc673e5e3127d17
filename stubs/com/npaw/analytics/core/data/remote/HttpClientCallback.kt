// Stand-in for the NPAW analytics SDK's com.npaw.analytics.core.data.remote.HttpClientCallback
// (not served): the outcome of one HttpClient request.
package com.npaw.analytics.core.data.remote

interface HttpClientCallback {
    fun onResponse(url: String, response: String)
    fun onFailure(url: String, error: Throwable)
}
