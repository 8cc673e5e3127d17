/*
 * Creates an Amazon subscription for a service code and polls until its activation status reads
 * "active". The first request, and each one until an "activating_vasp" status is seen, is
 * createAmazonSubscription. After that flag is set, each poll uses checkStatusAndGetCode with a
 * delay taken from amazonPolling. Failures whose message holds "amazon.resource.timeout" restart
 * call while amazonPoolingCount allows. The count is decremented on the passed AmazonPolling
 * object, so retries use it up.
 */
package com.belmenix.playnow.api.purchase

import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.AmazonConfirmStatus
import org.threeten.bp.Duration
import java.util.concurrent.ScheduledExecutorService

class AmazonActivatePollingCall(
    private val subscriberController: SubscriberController,
    private val serviceCode: ServiceCode,
    private var amazonPolling: AmazonPolling,
    executor: ScheduledExecutorService
) : PollingCall<AmazonConfirmStatus, AmazonConfirmStatus>(executor) {

    /**
     * This flag is never reset, so once set it also holds for restarts of call on this instance.
     */
    private var subscriptionOrderSuccess = false

    /**
     * Reads the latest poll status and falls back to the initial response when none has arrived;
     * only "active" yields a result, and that result is the poll status itself.
     */
    override fun getFinalResult(initialResponse: AmazonConfirmStatus, status: AmazonConfirmStatus?) =
        when ((status?.amazonActivationStatus) ?: (initialResponse.amazonActivationStatus)) {
            "active" -> status
            "activating_vasp" -> {
                subscriptionOrderSuccess = true
                null
            }
            else -> null
        }

    override fun getPollingCall(
        initialResponse: AmazonConfirmStatus,
        status: AmazonConfirmStatus?
    ) = getSubscriptionResult()

    private fun getSubscriptionResult() = if (subscriptionOrderSuccess) {
        // Duration.ofSeconds(0, n) treats amazonPoolingTimeout as nanoseconds, and a null timeout
        // passes null to setPollDelay.
        setPollDelay(amazonPolling.amazonPoolingTimeout?.let { Duration.ofSeconds(0, it.toLong()) })
        subscriberController.checkStatusAndGetCode(serviceCode)
    } else {
        subscriberController.createAmazonSubscription(serviceCode)
    }

    fun call(callback: (Result<AmazonConfirmStatus>) -> Unit) {
        call(getSubscriptionResult()) { result ->
            val throwable = if (result.isFailure) result.exceptionOrNull() else null
            // A resource timeout repeats the subscription request
            if (throwable?.message?.contains("amazon.resource.timeout") == true) {
                // The count is read before decrementing. With a count of 2, timeouts take it to 1
                // and then 0 with a retry each time, and a third timeout reports Timeout without
                // retrying. A null count never equals 0, so every timeout retries.
                val countReached = amazonPolling.amazonPoolingCount?.compareTo(0) == 0
                decrementPoolingCount(callback)
                if (!countReached) call(callback)
            } else if (throwable?.message?.contains("amazon.create.subscription.failure") == true) {
                callback(Result.failure(AmazonException.Failure("amazon.create.subscription.failure")))
            } else {
                callback(result)
            }
        }
    }

    private fun decrementPoolingCount(callback: (Result<AmazonConfirmStatus>) -> Unit) {
        // Reports the Timeout failure only at 0, then decrements anyway, leaving -1; a null count
        // stays null.
        if (amazonPolling.amazonPoolingCount?.compareTo(0) == 0) {
            callback(
                Result.failure(AmazonException.Timeout("Amazon subscription request pooling count reached"))
            )
        }
        amazonPolling.amazonPoolingCount = amazonPolling.amazonPoolingCount?.plus(-1)
    }

    companion object {
        /** The subscription request's answer (the handler [call] enqueues): a timeout retries, the rest is passed on. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onActivateResult(callback: ((Any?) -> Unit)?, call: AmazonActivatePollingCall, result: Result<*>) {
            // With a null callback, results are dropped; the cast at the end assumes the result
            // carries AmazonConfirmStatus.
            val forward: (Result<AmazonConfirmStatus>) -> Unit = { callback?.invoke(it) }
            val throwable = result.exceptionOrNull()
            if (throwable?.message?.contains("amazon.resource.timeout") == true) {
                val countReached = call.amazonPolling.amazonPoolingCount?.compareTo(0) == 0
                call.decrementPoolingCount(forward)
                if (!countReached) call.call(forward)
            } else if (throwable?.message?.contains("amazon.create.subscription.failure") == true) {
                forward(Result.failure(AmazonException.Failure("amazon.create.subscription.failure")))
            } else {
                forward(result as Result<AmazonConfirmStatus>)
            }
        }
    }
}
