/*
 * Simulates packet activation as a polled backchannel authorization. startActivation records the
 * start time and hands the fake authorization call to PollingCall.startPolling. getPollingCall
 * supplies a Call that asks FakeCandyDataCenter to activate the packet. processStatus turns a
 * status into the final result, a pending null, or a PacketActivationException.
 */
package com.belmenix.playnow.candysandbox

import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.purchase.PacketActivationException
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import okhttp3.Request
import okio.Timeout
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * Each instance creates its own two-thread scheduled pool for PollingCall.
 */
class FakeCandyActivatePacketCall(
    val packetId: Long,
    val waitingTime: Duration
) : PollingCall<BackchannelLoginResult.AuthorizationResponse, BackchannelAuthorizationStatus>(
    Executors.newScheduledThreadPool(2)
) {

    companion object {
        const val ACTIVATION_TIMEOUT_MILLIS = 120_000
    }

    private val authorizationCall = FakeAuthorizationCall()
    /**
     * Null until startActivation runs; processStatus measures elapsed time from it, so activation
     * must be started first.
     */
    private var startTime: Instant? = null

    fun startActivation(msisdn: String, callback: (Result<BackchannelAuthorizationStatus>) -> Unit) {
        startTime = Instant.now()
        startPolling(authorizationCall, callback)
    }

    // Returns null while the activation is still pending; a rejection after the timeout counts as a timeout.
    override fun processStatus(
        initialResponse: BackchannelLoginResult.AuthorizationResponse,
        status: BackchannelAuthorizationStatus?
    ): BackchannelAuthorizationStatus? {
        val timeElapsed = Duration.between(startTime, Instant.now()).toMillis()
        // A rejected initial login fails immediately, before the polled status is looked at.
        if (initialResponse.status == BackchannelLoginResult.Status.REJECTED) {
            throw PacketActivationException.Rejected("Login rejected")
        }

        // A null status, or any status not listed, falls to else and means still pending.
        return when (status?.status) {
            BackchannelAuthorizationStatus.Status.ACCEPTED -> status
            BackchannelAuthorizationStatus.Status.REJECTED -> {
                // Example: a rejection at 130 000 ms exceeds 120 000, so it becomes a Timeout; at
                // 5 000 ms it stays Rejected.
                if (timeElapsed > ACTIVATION_TIMEOUT_MILLIS) {
                    throw PacketActivationException.Timeout("Activation timeout")
                } else {
                    throw PacketActivationException.Rejected("Activation rejected")
                }
            }

            BackchannelAuthorizationStatus.Status.ERROR -> throw PacketActivationException.Unknown(
                "Activation failed"
            )

            else -> null
        }
    }

    override fun getPollingCall(
        initialResponse: BackchannelLoginResult.AuthorizationResponse,
        status: BackchannelAuthorizationStatus?
    ): retrofit2.Call<BackchannelAuthorizationStatus> {
        return object : retrofit2.Call<BackchannelAuthorizationStatus> {
            override fun enqueue(callback: Callback<BackchannelAuthorizationStatus>) {
                // Fake activation success maps to ACCEPTED and failure to REJECTED; the HTTP
                // response itself is always successful.
                FakeCandyDataCenter.activatePacket(packetId, waitingTime) { result ->
                    val resultStatus = if (result.isSuccess) {
                        BackchannelAuthorizationStatus.Status.ACCEPTED
                    } else {
                        BackchannelAuthorizationStatus.Status.REJECTED
                    }
                    // Inside the lambda, this is the anonymous call, so the callback receives this
                    // call.
                    callback.onResponse(
                        this,
                        Response.success(
                            BackchannelAuthorizationStatus(resultStatus)
                        )
                    )
                }
            }

            override fun clone(): retrofit2.Call<BackchannelAuthorizationStatus> = this

            /**
             * Blocking form of enqueue: the latch waits until activatePacket's callback has set
             * stat.
             */
            override fun execute(): Response<BackchannelAuthorizationStatus> {
                val l = CountDownLatch(1)
                // ERROR is only the initial value; await returns only after the callback has
                // overwritten it.
                var stat = BackchannelAuthorizationStatus.Status.ERROR
                FakeCandyDataCenter.activatePacket(packetId, waitingTime) { result ->
                    stat = if (result.isSuccess) {
                        BackchannelAuthorizationStatus.Status.ACCEPTED
                    } else {
                        BackchannelAuthorizationStatus.Status.REJECTED
                    }
                    l.countDown()
                }
                l.await()
                return Response.success(BackchannelAuthorizationStatus(stat))
            }

            override fun isExecuted(): Boolean  = false

            override fun cancel() {}

            override fun isCanceled(): Boolean = false

            /**
             * Delegates to the authorization call, which runs its own execute to build a request.
             */
            override fun request(): Request = authorizationCall.request()

            override fun timeout(): Timeout = Timeout.NONE

        }
    }
}
