/*
 * Sets a new PIN through a backchannel login. call starts a LOGIN-type backchannel login for the
 * msisdn, and wrapCall narrows its answer to the authorization response. PollingCall then repeats
 * pollPinSetupStatus for that response's authorization request id. Each poll status goes through
 * getFinalResult, and the outcome reaches the callback as a Result.
 */
package com.belmenix.playnow.api.pin

import callutils.wrapCall
import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.v2.SetPinRequest
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import app.device.DeviceInfoProvider
import java.util.concurrent.ScheduledExecutorService

class SetPinPollingCall(
    private val subscriberController: SubscriberController,
    private val deviceInfoProvider: DeviceInfoProvider,
    executor: ScheduledExecutorService,
    private val newPin: String
) : PollingCall<BackchannelLoginResult.AuthorizationResponse, BackchannelAuthorizationStatus>(executor) {

    override fun getFinalResult(
        initialResponse: BackchannelLoginResult.AuthorizationResponse, status: BackchannelAuthorizationStatus?
    ): BackchannelAuthorizationStatus? {
        // The rejected login is checked before the poll status, so it ends the call with an
        // exception whatever status arrived.
        if (initialResponse.status == BackchannelLoginResult.Status.REJECTED) {
            throw RuntimeException("Login rejected")
        }

        // Only a missing or WAITING status yields null; any other status, including one that is
        // not an acceptance, is handed back as the final result.
        return if (status == null || status.status == BackchannelAuthorizationStatus.Status.WAITING) null else status
    }

    /**
     * The !! throws NullPointerException when the authorization response has no request id; every
     * poll resends the same newPin.
     */
    override fun getPollingCall(
        initialResponse: BackchannelLoginResult.AuthorizationResponse, status: BackchannelAuthorizationStatus?
    ) = subscriberController.pollPinSetupStatus(initialResponse.authorizationRequestId!!, SetPinRequest(newPin))

    fun call(msisdn: String, callback: (Result<BackchannelAuthorizationStatus>) -> Unit) = call(
        subscriberController
            .backchannelLogin(BackchannelLoginRequest(msisdn, deviceInfoProvider), BackchannelLoginType.LOGIN)
            .wrapCall { it.authorizationResponse },
        callback
    )
}
