/*
 * Activates a packet by pairing a PAYMENT-type backchannel login with repeated activatePacket
 * polls. call records startTime, then hands the login, narrowed to its authorization response, to
 * PollingCall. Each poll posts the packet id and optional email under the response's authorization
 * request id. getFinalResult turns each status into a result, an exception or null, and uses the
 * time since startTime to tell a rejection from a timeout.
 */
package com.belmenix.playnow.api.purchase

import callutils.wrapCall
import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.payment.PaymentController
import com.belmenix.playnow.api.v2.payment.dto.ActivatePacketRequest
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import app.device.DeviceInfoProvider
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import java.util.concurrent.ScheduledExecutorService

class ActivatePacketPollingCall(
    private val subscriberController: SubscriberController,
    private val paymentController: PaymentController,
    private val deviceInfoProvider: DeviceInfoProvider,
    executor: ScheduledExecutorService,
    private val packetId: Long,
    private val email: String?
) : PollingCall<BackchannelLoginResult.AuthorizationResponse, BackchannelAuthorizationStatus>(executor) {

    /**
     * Only call sets this, and getFinalResult measures elapsed time from it, so call must run
     * before any status is evaluated.
     */
    private var startTime: Instant? = null

    override fun getFinalResult(
        initialResponse: BackchannelLoginResult.AuthorizationResponse, status: BackchannelAuthorizationStatus?
    ): BackchannelAuthorizationStatus? {
        val activationTimeMillis = Duration.between(startTime, Instant.now()).toMillis()
        // Login rejection is checked first, so it takes precedence over any poll status.
        if (initialResponse.status == BackchannelLoginResult.Status.REJECTED) {
            throw PacketActivationException.Rejected("Login rejected")
        }
        // ACCEPTED ends the poll with the status; a null status or any other value, such as
        // WAITING, returns null.
        return when (status?.status) {
            BackchannelAuthorizationStatus.Status.ACCEPTED -> status
            BackchannelAuthorizationStatus.Status.REJECTED -> {
                // Example: a REJECTED status after 90 000 ms gives Rejected, and after 150 000 ms
                // it gives Timeout; exactly 120 000 ms still counts as Rejected.
                if (activationTimeMillis <= TWO_MINUTES_MILLIS) {
                    throw PacketActivationException.Rejected("Activation rejected")
                } else {
                    throw PacketActivationException.Timeout("Activation timeout")
                }
            }
            BackchannelAuthorizationStatus.Status.ERROR -> throw PacketActivationException.Unknown("Activation failed")
            else -> null
        }
    }

    override fun getPollingCall(
        initialResponse: BackchannelLoginResult.AuthorizationResponse, status: BackchannelAuthorizationStatus?
    ) = paymentController.activatePacket(
        initialResponse.authorizationRequestId!!,
        ActivatePacketRequest(packetId, email = email)
    )

    fun call(msisdn: String, callback: (Result<BackchannelAuthorizationStatus>) -> Unit) {
        startTime = Instant.now()

        call(
            subscriberController
                .backchannelLogin(BackchannelLoginRequest(msisdn, deviceInfoProvider), BackchannelLoginType.PAYMENT)
                .wrapCall { it.authorizationResponse },
            callback
        )
    }

    companion object {

        private const val TWO_MINUTES_MILLIS = 120 * 1000
    }
}
