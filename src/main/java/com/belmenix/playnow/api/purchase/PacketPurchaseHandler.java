/*
 * Declares one operation: purchase a packet by id and payment method, answering through a
 * callback.
 */
package com.belmenix.playnow.api.purchase;

import functions.ResultCallback;

public interface PacketPurchaseHandler {
    void purchasePacket(long packetId, String paymentMethod, ResultCallback callback);
}
