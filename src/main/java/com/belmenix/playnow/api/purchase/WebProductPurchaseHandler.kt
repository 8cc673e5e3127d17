package com.belmenix.playnow.api.purchase

import calls.map
import com.belmenix.common.http.okhttp3.retrofit.ResultCallback as ResultCallbackAdapter
import functions.ResultCallback
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.payment.PaymentController
import okhttp3.HttpUrl

class WebProductPurchaseHandler(
    private val paymentController: PaymentController,
    private val purchaseUrlHandler: PurchaseUrlHandler,
) : ProductPurchaseHandler {
    override fun handlePurchase(
        productType: EntityType,
        id: Long,
        secondaryId: Long,
        extra: String?,
        callback: ResultCallback,
    ) {
        // `secondaryId` is sent as the schedule id and `extra` as the e-mail. Only a failure to get the
        // URL is reported here; on success, purchaseUrlHandler decides when the callback
        // completes.
        paymentController.getPaymentUrl(
            productId = id,
            productType = productType,
            scheduleId = secondaryId,
            redirectUri = purchaseUrlHandler.redirectUrl,
            email = extra,
        )
            .map { it.url }
            .enqueue(
                ResultCallbackAdapter { result ->
                    result.fold(
                        onSuccess = { purchaseUrlHandler.handlePurchaseUrl(it, callback) },
                        onFailure = { callback(Result.failure<Any?>(it)) },
                    )
                }
            )
    }

    companion object {
        /** The payment URL's answer: the URL handler completes the purchase, a failure is passed on. */
        @JvmStatic
        fun onPurchaseResult(callback: ((Any?) -> Unit)?, handler: WebProductPurchaseHandler, result: Result<*>) {
            val forward = object : ResultCallback {
                override fun invoke(value: Any?): Any? = callback?.invoke(value)
            }
            result.fold(
                onSuccess = { handler.purchaseUrlHandler.handlePurchaseUrl(it as HttpUrl, forward) },
                onFailure = { forward(Result.failure<Any?>(it)) },
            )
        }
    }
}
