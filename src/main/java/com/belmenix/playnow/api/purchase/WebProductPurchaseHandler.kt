package com.belmenix.playnow.api.purchase

import calls.map
import callbacks.ResultCallbackAdapter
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
        callback: (Result<Any?>) -> Unit,
    ) {
        // `secondaryId` is sent as the item id and `extra` as the PIN. Only a failure to get the
        // URL is reported here; on success, purchaseUrlHandler decides when the callback
        // completes.
        paymentController.getPaymentUrl(
            id = id,
            productType = productType,
            itemId = secondaryId,
            failUrl = purchaseUrlHandler.redirectUrl,
            pin = extra,
        )
            .map { it.url }
            .enqueue(
                ResultCallbackAdapter { result ->
                    result.fold(
                        onSuccess = { purchaseUrlHandler.handlePurchaseUrl(it as HttpUrl, callback) },
                        onFailure = { callback(Result.failure(it)) },
                    )
                }
            )
    }
}
