package com.belmenix.playnow.api.purchase

import calls.map
import callbacks.ResultCallbackAdapter
import com.belmenix.playnow.api.auth.OAuth
import com.belmenix.playnow.api.v2.payment.PaymentController
import com.belmenix.playnow.api.v2.payment.dto.ActivatePacketRequest

class WebPacketPurchaseHandler(
    private val oAuth: OAuth,
    private val paymentController: PaymentController,
    private val purchaseUrlHandler: PurchaseUrlHandler,
) : PacketPurchaseHandler {

    /**
     * `extra` is sent as the PIN, the redirect URL as the fail URL, and a successful activation
     * always reports null.
     */
    override fun purchasePacket(itemId: Long, extra: String?, callback: (Result<Any?>) -> Unit) {
        // The token is fetched first. If that fails, no activation request is sent and the error
        // goes straight to the callback.
        oAuth.auth { result ->
            result
                .onSuccess { token ->
                    paymentController
                        .activatePacket(
                            ActivatePacketRequest(
                                itemId = itemId,
                                userToken = token as String,
                                failUrl = purchaseUrlHandler.redirectUrl,
                                pin = extra
                            )
                        )
                        .map { null }
                        .enqueue(ResultCallbackAdapter(callback))
                }
                .onFailure {
                    callback(Result.failure(it))
                }
        }
    }
}
