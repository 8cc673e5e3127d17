// Stand-in for the NPAW analytics SDK's com.npaw.balancer.Balancer (not served): an outside
// service (CDN balancing). This one makes no CDN decisions: its client sends every request as it
// is, through the custom OkHttp client when one is set.
package com.npaw.balancer

import com.npaw.shared.extensions.Log
import com.npaw.balancer.utils.extensions.Log.balancer
import okhttp3.OkHttpClient

class Balancer(val options: BalancerOptions?) {
    @Volatile
    private var customClient: OkHttpClient? = null
    private val defaultClient by lazy { OkHttpClient() }

    /** The client that media requests go through. */
    val client: OkHttpClient?
        get() = customClient ?: defaultClient

    fun setCustomOkHttpClient(okHttpClient: OkHttpClient) {
        Log.balancer.debug("setCustomOkHttpClient")
        customClient = okHttpClient
    }
}
