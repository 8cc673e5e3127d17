package com.belmenix.playnow.api.auth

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
import com.belmenix.common.util.concurrent.runOnMainThread

/**
 * Runs the OAuth flow inside the given WebView and reports the authorization code, or a failure,
 * through the callback.
 */
class WebViewOAuthHandler(
    private val webView: WebView
) : OAuthHandler {
    private val _isLoading = MutableLiveData<Boolean>()
    var isLoading: LiveData<Boolean> = _isLoading
    val loading: LiveData<Boolean> get() = isLoading

    override fun authorizeOauth(oauthUrl: HttpUrl, codeCallback: (Any?) -> Any?) {
        // LiveData.value and WebView calls must run on the main thread.
        runOnMainThread {
            _isLoading.value = true // Page should be loading now.
            // We're setting a new webViewClient every time, because we need to put new codeCallback in there
            webView.webViewClient = SaviorAuthWebViewClient(codeCallback)
            webView.loadUrl(oauthUrl.toString())
        }
    }

    /**
     * A [WebViewClient] that detects and handles the completion of the OAuth flow in [webView]
     */
    private inner class SaviorAuthWebViewClient(private val codeCallback: (Any?) -> Any?) :
        WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            Log.d(TAG, "Page finished: $url")
            val linkHttpUrl: HttpUrl? = runCatching {
                url.toHttpUrl()
            }.getOrNull()

            // toHttpUrl throws for non-http(s) URLs, so such pages never complete the flow.
            if (linkHttpUrl == null) {
                _isLoading.value = false
                return
            }

            // Ignore anchor and query for comparison
            val urlWithoutAnchor = linkHttpUrl.newBuilder().apply { encodedFragment(null); query(null) }.build()

            // Only the redirect URI, ignoring the fragment and query, ends the flow; other pages just stop
            // loading.
            if (urlWithoutAnchor != SubscriberController.REDIRECT_URI) {
                _isLoading.value = false
                return
            }
            _isLoading.value = true // WebView might still be spinning, but we're receiving the code already

            val code = linkHttpUrl.queryParameter("code")

            // A redirect without a "code" query parameter is reported as a failure.
            if (code != null) codeCallback(Result.success(code)) else codeCallback(
                Result.failure<String>(RuntimeException("missing oauth code"))
            )
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.d(TAG, "Page started: $url")
            _isLoading.value = true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Errors of subresources do not end the flow.
            if (request?.isForMainFrame == false) return
            // Both parameters are nullable in the platform signature.
            val ex = if (request != null && error != null) {
                HttpException(request, error)
            } else {
                RuntimeException("WebView Error with no `request` or no `error` params")
            }
            codeCallback(Result.failure<String>(ex))
            _isLoading.value = false
        }
    }

    companion object {
        private const val TAG = "n7.WebViewOAuth"
    }
}
