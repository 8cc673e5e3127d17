/*
 * Groups three public string constants: two state strings and a tag string.
 */
package com.belmenix.playnow.api.purchase;

public final class AmazonActivationHandlerKt {
    public static final String ACTIVE = "active";
    public static final String SUBSCRIPTION_ORDER_SUCCESS = "activating_vasp";
    public static final String TAG = "AmazonActivationHandler";
}
