/*
 * Completes a purchase inside a WebView: the purchase URL is loaded, and the callback succeeds
 * once a page finishes at the redirect URL or fails on a main-frame load error. handlePurchaseUrl
 * marks loading and posts to the WebView's thread, where load installs a WebViewClient and starts
 * the load. isLoading follows page starts, finishes and errors.
 */
package com.belmenix.playnow.api.purchase

import android.graphics.Bitmap
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.http.HttpException
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import functions.ResultCallback

class WebViewPurchaseUrlHandler(val webView: WebView) : PurchaseUrlHandler {
    override fun handlePurchaseUrl(purchaseUrl: HttpUrl, callback: ResultCallback) {
        // postValue is used because this may run off the main thread, while the WebViewClient
        // callbacks below use setValue because WebView calls them on the main thread.
        _isLoading.postValue(true)
        webView.apply {
            post { loadPurchaseUrl(this, purchaseUrl, this@WebViewPurchaseUrlHandler, callback) }
        }
    }

    /** The main-thread step of [handlePurchaseUrl]: sets the purchase client on [view] and loads [purchaseUrl]. */
    private fun load(view: WebView, purchaseUrl: HttpUrl, callback: (Any?) -> Any?) {
        view.apply {
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    Log.d(TAG, "Page started: $url")
                    _isLoading.setValue(true)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    Log.d(TAG, "Page finished: $url")
                    // toHttpUrl throws for non-http(s) URLs such as about:blank, which then map to
                    // null and never match the redirect URL.
                    val pageUrl = runCatching { url.toHttpUrl() }.getOrNull()
                    _isLoading.setValue(false)
                    // HttpUrl equality compares the full URL, so a page whose URL carries extra
                    // query parameters does not match.
                    if (pageUrl == redirectUrl) {
                        callback(Result.success(null))
                    }
                }

                // Every reported main-frame load error fails the callback. Without both `request` and
                // `error`, a generic RuntimeException is used.
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?,
                ) {
                    // Subresource errors are ignored, and a null request is treated as a
                    // main-frame error.
                    if (request != null && !request.isForMainFrame) return
                    _isLoading.setValue(false)
                    if (request != null && error != null) {
                        callback(Result.failure<Any?>(HttpException(request, error)))
                    } else {
                        callback(Result.failure<Any?>(RuntimeException("WebView Error with no `request` or no `error` params")))
                    }
                }
            }
            loadUrl(purchaseUrl.toString())
        }
    }

    private val _isLoading = MutableLiveData<Boolean>()
    var isLoading: LiveData<Boolean> = _isLoading
    /**
     * The redirect URL is a fixed constant, and the purchase handlers read it here to send it as
     * the redirect URI.
     */
    override fun getRedirectUrl(): HttpUrl = SubscriberController.REDIRECT_URI

    companion object {
        private const val TAG = "n7.WebViewPurchase"

        @JvmStatic
        fun loadPurchaseUrl(view: WebView, purchaseUrl: HttpUrl, handler: WebViewPurchaseUrlHandler, callback: (Any?) -> Any?) =
            handler.load(view, purchaseUrl, callback)
    }
}
