/*
 * Adapts a ResultCallback into three different result handlers of the activation handler. An int
 * selector, fixed at construction, picks which static handler method invoke forwards to, together
 * with the stored handler and downstream callback.
 */
package com.belmenix.playnow.api.purchase;

import functions.ResultCallback;

import kotlin.Result;

public final class AmazonActivationResultHandler implements ResultCallback {
    public final int selector;
    public final AmazonActivationHandler handler;
    public final ResultCallback callback;

    public AmazonActivationResultHandler(AmazonActivationHandler handler, ResultCallback callback, int selector) {
        this.selector = selector;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object result) {
        // Selector 0 picks code generation and 1 picks back-channel polling. Every other value,
        // negatives included, picks the payment handler. Each branch casts the argument to
        // kotlin.Result, so any other argument type throws ClassCastException.
        switch (selector) {
            case 0:
                return AmazonActivationHandler.onGenerateCodeResult(handler, callback, (Result) result);
            case 1:
                return AmazonActivationHandler.onBackChannelPollingResult(handler, callback, (Result) result);
            default:
                return AmazonActivationHandler.onBackChannelPaymentResult(handler, callback, (Result) result);
        }
    }
}
