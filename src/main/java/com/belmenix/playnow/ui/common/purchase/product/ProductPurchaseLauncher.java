/*
 * Creates a ProductPurchaseConfirmationFragment and stores the product and schedule ids in it
 * through its delegated properties before returning the fragment.
 */
package com.belmenix.playnow.ui.common.purchase.product;

import reflect.PropertyReference;

public final class ProductPurchaseLauncher {
    public static ProductPurchaseConfirmationFragment newInstance(long productId, long scheduleId) {
        ProductPurchaseConfirmationFragment fragment = new ProductPurchaseConfirmationFragment();
        PropertyReference[] delegatedProperties = ProductPurchaseConfirmationFragment.delegatedProperties;
        // Index 0 goes with productId and index 1 with scheduleId; each delegate's setValue gets
        // the fragment, that property reference and the boxed long.
        PropertyReference productIdProperty = delegatedProperties[0];
        Long productIdValue = productId;
        fragment.productId.setValue(fragment, productIdProperty, productIdValue);
        PropertyReference scheduleIdProperty = delegatedProperties[1];
        Long scheduleIdValue = scheduleId;
        fragment.scheduleId.setValue(fragment, scheduleIdProperty, scheduleIdValue);
        return fragment;
    }
}
