/*
 * OkHttp calls authenticate on a 401 challenge, and this retries at most once with the stored
 * token or gives up and notifies the listener.
 */
package com.belmenix.playnow.api.v1

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

internal class PlayNowAuthenticator : Authenticator {

    var token: String? = null
    var onAuthFailedListener: (() -> Unit)? = null

    override fun authenticate(
        route: Route?,
        response: Response,
    ): Request? {
        val currentRequest = response.request
        return when {
            // A request that already carried the header has failed with it, so returning null
            // stops an endless retry loop.
            currentRequest.header("API-Authentication") != null -> {
                onAuthFailedListener?.invoke()
                null
            }
            token == null -> {
                onAuthFailedListener?.invoke()
                null
            }
            else -> {
                currentRequest.newBuilder()
                    .header("API-Authentication", token!!)
                    .build()
            }
        }
    }
}
