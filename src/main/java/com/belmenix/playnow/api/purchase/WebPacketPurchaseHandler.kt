/*
 * Activates a packet in two steps: purchasePacket asks OAuth for a result, and the static
 * onPurchaseResult turns a successful result into an activation request sent through
 * PaymentController. The OAuth value becomes the activation code and the URL handler's redirect
 * URL becomes the redirect URI, while an OAuth failure goes straight to the callback without any
 * request.
 */
package com.belmenix.playnow.api.purchase

import calls.map
import app.network.ResultCallback as ResultCallbackAdapter
import functions.ResultCallback
import com.belmenix.playnow.api.auth.OAuth
import com.belmenix.playnow.api.v2.payment.PaymentController
import com.belmenix.playnow.api.v2.payment.dto.ActivatePacketRequest

class WebPacketPurchaseHandler(
    private val oAuth: OAuth,
    private val paymentController: PaymentController,
    private val purchaseUrlHandler: PurchaseUrlHandler,
) : PacketPurchaseHandler {

    /**
     * `extra` is sent as the e-mail, the redirect URL as the redirect URI, and a successful activation
     * always reports null.
     */
    override fun purchasePacket(itemId: Long, extra: String?, callback: ResultCallback) {
        // The cast to Result<*> lets the companion function take the result, and that function
        // later casts the success value to String.
        oAuth.auth { result -> onPurchaseResult(callback, this, itemId, extra, result as Result<*>) }
    }

    companion object {
        @JvmStatic
        fun onPurchaseResult(
            callback: (Result<*>) -> Any?,
            handler: WebPacketPurchaseHandler,
            itemId: Long,
            extra: String?,
            result: Result<*>,
        ): Any? {
            val paymentController = handler.paymentController
            val purchaseUrlHandler = handler.purchaseUrlHandler
            // onSuccess and onFailure return the same result, so the OAuth result itself is
            // returned, not the activation outcome, which arrives later through the callback.
            return result
                .onSuccess { token ->
                    paymentController
                        .activatePacket(
                            ActivatePacketRequest(
                                packetId = itemId,
                                code = token as String,
                                redirectUri = purchaseUrlHandler.redirectUrl,
                                email = extra
                            )
                        )
                        .map { null }
                        .enqueue(ResultCallbackAdapter(0, callback))
                }
                .onFailure {
                    callback(Result.failure<Any?>(it))
                }
        }
    }
}
