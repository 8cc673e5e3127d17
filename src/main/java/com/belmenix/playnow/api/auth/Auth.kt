/*
 * Logs a subscriber in by three routes: an OAuth flow that ends in a code exchange, a backchannel
 * login that polls for approval, and a box login. The OAuth route fetches a login URL for the
 * chosen login type, lets the OAuthHandler authorize with it, and passes the resulting code to
 * login(String, ...). Each route reports to a ResultCallback, either through
 * ResultForwardingCallback or through postResult on failure. Backchannel polling state lives in
 * one shared BackchannelLoginPollingCall, which stopBackchannelLogin cancels.
 */
package com.belmenix.playnow.api.auth

import android.util.Log
import app.calls.ResultForwardingCallback
import app.device.DeviceInfoProvider
import app.network3.UrlFetcher
import app.playnow.callbacks.postResult
import app.playnow.results.ResultCallback
import com.belmenix.playnow.api.v2.common.dto.LoginType
import com.belmenix.playnow.api.v2.common.dto.Url
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import com.belmenix.playnow.api.v2.subscriber.request.BoxLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.LoginRequest
import okhttp3.HttpUrl
import java.util.concurrent.ScheduledExecutorService

class Auth(
    private val subscriberController: SubscriberController,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val executor: ScheduledExecutorService
) {

    /**
     * One polling call serves every backchannel login started on this Auth, so
     * stopBackchannelLogin cancels whichever polling it is running.
     */
    private val backchannelLoginCall =
        BackchannelLoginPollingCall(subscriberController, deviceInfoProvider, executor)

    companion object {
        private const val TAG = "n7.Auth"

        /** The OAuth step's answer: a code is exchanged for a login, a failure is passed on. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onAuthResult(callback: ((Any?) -> Unit)?, auth: Auth, result: Result<*>) {
            // With a null callback nobody waits for the result, so it is dropped; otherwise the
            // result is cast unchecked to a code result.
            callback?.let { onLoginResult(it, auth, result as Result<String>) }
        }
        // Sent with every code exchange in login(String, ...).
        private val REDIRECT_URI = SubscriberController.REDIRECT_URI

        private fun extractRedirectUrl(url: Url): HttpUrl {
            return url.url
        }
        private fun onLoginResult(
            callback: ResultCallback,
            auth: Auth,
            res: Result<String>
        ) {
            // A failed OAuth step goes straight to the callback; a code goes on to the exchange,
            // whose own answer then reaches the same callback.
            if (res.isFailure) {
                val cause = res.exceptionOrNull()!!
                postResult(Result.failure<Any?>(cause), callback)
            } else {
                val code = res.getOrThrow()
                auth.login(code, callback)
            }
        }
    }

    fun login(isWap: Boolean, oAuthHandler: OAuthHandler, callback: ResultCallback) {
        // isWap true selects WAP; false selects WAP_EXPLICIT.
        val loginType = if (isWap) LoginType.WAP else LoginType.WAP_EXPLICIT
        val fetcher = OAuthUrlFetcher(subscriberController, loginType)
        // The fetched Url DTO is reduced to its HttpUrl before PlayNowOAuth sees it.
        val transformer: (Url) -> HttpUrl = { extractRedirectUrl(it) }
        val oauth = PlayNowOAuth(UrlFetcher(fetcher, transformer), oAuthHandler)

        // The OAuth flow yields a code, which is then exchanged for a login.
        val cb: ResultCallback = { res ->
            onLoginResult(callback, this, res as Result<String>)
        }
        oauth.auth(cb)
    }

    /**
     * The controller's login answer, success or error, reaches the callback through
     * ResultForwardingCallback.
     */
    fun login(oAuthCode: String, callback: ResultCallback) {
        subscriberController.login(LoginRequest(oAuthCode, REDIRECT_URI, deviceInfoProvider)).enqueue(
            ResultForwardingCallback(callback)
        )
    }

    fun backChannelLogin(
        msisdn: String,
        loginType: BackchannelLoginType,
        callback: ResultCallback
    ) {
        backchannelLoginCall.call(msisdn, loginType, callback)
    }

    fun boxLogin(
        isAnonymous: Boolean,
        commonName: String,
        callback: ResultCallback
    ) {
        // Building and enqueueing the request runs on the executor. Anything thrown there is
        // logged and posted to the callback as a failure instead of ending the task.
        executor.execute {
            try {
                subscriberController
                    .boxLogin(BoxLoginRequest(isAnonymous, deviceInfoProvider), commonName)
                    .enqueue(
                        ResultForwardingCallback(callback)
                    )
            } catch (t: Throwable) {
                Log.e(TAG, "Box login error", t)
                postResult(Result.failure<Any?>(t), callback)
            }
        }
    }

    /**
     * Cancels polling started by backChannelLogin.
     */
    fun stopBackchannelLogin() {
        backchannelLoginCall.cancelPolling()
    }
}
