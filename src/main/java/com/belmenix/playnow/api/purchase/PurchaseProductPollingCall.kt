/*
 * Creates a payment and then follows its status through the PollingCall base class, which receives
 * the created Payment as its initial response. Each poll fetches the payment by its id and maps it
 * to its status, and getFinalResult turns a polled status into a result.
 */
package com.belmenix.playnow.api.purchase

import calls.map
import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.v2.common.dto.Payment
import com.belmenix.playnow.api.v2.payment.PaymentController
import com.belmenix.playnow.api.v2.payment.dto.CreatePaymentRequest
import java.util.concurrent.ScheduledExecutorService

class PurchaseProductPollingCall(
    private val paymentController: PaymentController,
    executor: ScheduledExecutorService,
) : PollingCall<Payment, Payment.Status>(executor) {

    fun call(
        createPaymentRequest: CreatePaymentRequest,
        callback: (Result<Payment.Status>) -> Unit,
    ) = call(paymentController.createPayment(createPaymentRequest), callback)

    override fun getPollingCall(initialResponse: Payment, status: Payment.Status?) =
        paymentController.getPaymentInfo(initialResponse.id).map { it.status }

    override fun getFinalResult(initialResponse: Payment, status: Payment.Status?): Payment.Status? {
        // The returned call is not used
        paymentController.getPaymentInfo(initialResponse.id)
        // The cancellation check reads the status of the payment as it was created, not the polled
        // status.
        if (initialResponse.status == Payment.Status.CANCELLED) {
            throw RuntimeException("Payment cancelled")
        }

        return when (status) {
            null,
            Payment.Status.INACTIVE -> null
            else -> status
        }
    }
}
