/*
 * Declares one purchase operation keyed by entity type, entity id and price-list item id, with
 * payment method and a callback.
 */
package com.belmenix.playnow.api.purchase;

import functions.ResultCallback;

import com.belmenix.playnow.api.v2.common.dto.EntityType;

public interface ProductPurchaseHandler {
    void handlePurchase(EntityType type, long id, long priceListItemId, String paymentMethod, ResultCallback callback);
}
