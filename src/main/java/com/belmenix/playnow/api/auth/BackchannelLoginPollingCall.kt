/*
 * Runs a backchannel login as one initial request followed by repeated status polls, using the
 * PollingCall base and the given executor. getFinalResult reads the status of the latest poll
 * result, or of the initial response before any poll. That status decides whether the login
 * finishes, polling continues, or the login fails with an exception. getPollingCall builds each
 * poll from the authorization request id. Both call overloads create the initial request and hand
 * it to super.call.
 */
package com.belmenix.playnow.api.auth

import app.device.DeviceInfoProvider
import app.playnow.results.ResultCallback
import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult.Status.ACCEPTED
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult.Status.ACTIVE
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult.Status.REJECTED
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult.Status.UNKNOWN
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult.Status.WAITING
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import retrofit2.Call
import java.util.concurrent.ScheduledExecutorService

internal class BackchannelLoginPollingCall(
    private val subscriberController: SubscriberController,
    private val deviceInfoProvider: DeviceInfoProvider,
    executor: ScheduledExecutorService
) : PollingCall<BackchannelLoginResult, BackchannelLoginResult>(executor) {

    /**
     * Example: initial WAITING with no poll yet gives null; a later poll answering ACCEPTED
     * returns that poll result.
     */
    override fun getFinalResult(
        initialResponse: BackchannelLoginResult,
        result: BackchannelLoginResult?
    ): BackchannelLoginResult? {
        return when (
            result?.authorizationResponse?.status ?: initialResponse.authorizationResponse.status
        ) {
            // The newest response wins; the initial response is returned when it was already
            // ACCEPTED or ACTIVE before any poll.
            ACCEPTED, ACTIVE -> result ?: initialResponse
            // No final result yet, polling goes on
            WAITING -> null
            UNKNOWN, REJECTED -> throw RuntimeException("Login rejected")
        }
    }

    override fun getPollingCall(
        initialResponse: BackchannelLoginResult,
        result: BackchannelLoginResult?
    ): Call<BackchannelLoginResult> {
        // The latest poll's id is preferred; without it the initial response must carry one, or
        // `!!` throws NullPointerException.
        val authorizationRequestId =
            result?.authorizationResponse?.authorizationRequestId
                ?: initialResponse.authorizationResponse.authorizationRequestId!!
        return subscriberController.pollBackchannelLoginStatus(authorizationRequestId)
    }

    fun call(
        msisdn: String,
        loginType: BackchannelLoginType,
        callback: ResultCallback
    ) {
        val backchannelLoginCall = subscriberController
            .backchannelLogin(BackchannelLoginRequest(msisdn, deviceInfoProvider), loginType)
        // Whatever super.call delivers is passed to the caller's callback unchanged.
        super.call(backchannelLoginCall) { callback(it) }
    }

    /** Sends [request] as the initial call, then polls its answer as [call] does. */
    fun call(request: BackchannelLoginRequest, loginType: BackchannelLoginType, callback: ResultCallback) =
        super.call(subscriberController.backchannelLogin(request, loginType)) { callback(it) }
}
