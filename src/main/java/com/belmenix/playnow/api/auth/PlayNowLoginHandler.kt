/*
 * Exchanges an OAuth code for a login. It sends the code, the controller's redirect URI and device
 * details to the subscriber controller, and forwards the answer to the callback through
 * ResultForwardingCallback.
 */
package com.belmenix.playnow.api.auth

import app.calls.ResultForwardingCallback
import app.device.DeviceInfoProvider
import app.playnow.results.ResultCallback
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.request.LoginRequest
import okhttp3.HttpUrl

class PlayNowLoginHandler(
    private val subscriberController: SubscriberController,
    private val deviceInfoProvider: DeviceInfoProvider
) : LoginHandler {

    companion object {
        private const val TAG = "n7.PNLoginHandler"
        private val REDIRECT_URI: HttpUrl = SubscriberController.REDIRECT_URI
    }

    /**
     * Device id, agent and manufacturer come from deviceInfo and the version from osInfo, while
     * the OS name is always sent as "Android".
     */
    override fun handleLogin(oAuthCode: String, callback: ResultCallback) {
        subscriberController.login(
            LoginRequest(
                oAuthCode, REDIRECT_URI,
                deviceInfoProvider.deviceInfo.id,
                deviceInfoProvider.deviceInfo.agent,
                deviceInfoProvider.deviceInfo.manufacturer,
                "Android",
                deviceInfoProvider.osInfo.version
                )
        )
            .enqueue(
                ResultForwardingCallback(callback)
            )
    }
}
