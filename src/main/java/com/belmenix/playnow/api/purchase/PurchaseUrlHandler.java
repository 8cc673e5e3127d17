/*
 * Supplies a redirect URL and handles a purchase URL, answering through a callback.
 */
package com.belmenix.playnow.api.purchase;

import functions.ResultCallback;

import okhttp3.HttpUrl;

public interface PurchaseUrlHandler {
    HttpUrl getRedirectUrl();

    void handlePurchaseUrl(HttpUrl url, ResultCallback callback);
}
