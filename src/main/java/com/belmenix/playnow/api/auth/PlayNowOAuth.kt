/*
 * Runs the first OAuth step: it fetches the authorization URL through the UrlFetcher, then hands
 * it to the OAuthHandler together with the code callback. A fetch failure, or any exception thrown
 * while handing over, reaches the callback as a failure through postResult. The callback therefore
 * gets either the handler's outcome or an error.
 */
package com.belmenix.playnow.api.auth

import app.network3.UrlFetcher
import app.playnow.callbacks.postResult
import app.playnow.results.ResultCallback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class PlayNowOAuth(
    private val oAuthUrlFetcher: UrlFetcher,
    private val oAuthHandler: OAuthHandler
) : OAuth {

    companion object {
        /** The authorization URL's answer: the handler authorizes with it, a failure is passed on. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onOAuthResult(callback: ((Any?) -> Unit)?, oauth: PlayNowOAuth, result: Result<*>) {
            // With a null callback the result is dropped; otherwise it is cast unchecked to a URL
            // result.
            callback?.let { onAuthResult(it, oauth, result as Result<HttpUrl>) }
        }

        private fun onAuthResult(
            codeCallback: ResultCallback,
            auth: PlayNowOAuth,
            res: Result<HttpUrl>
        ) {
            if (res.isFailure) {
                val cause = res.exceptionOrNull()!!
                postResult(Result.failure<Any?>(cause), codeCallback)
            } else try {
                val url = res.getOrThrow()
                // The URL is parsed again from its string form; toHttpUrl throws
                // IllegalArgumentException on an invalid string, which the catch below posts as a
                // failure.
                auth.oAuthHandler.authorizeOauth(
                    url.toString().toHttpUrl(), codeCallback
                )
            } catch (cause: Throwable) {
                postResult(Result.failure<Any?>(cause), codeCallback)
            }
        }
    }

    public override fun auth(codeCallback: ResultCallback) {
        // The fetcher's result is cast unchecked to a URL result before being handled like
        // onOAuthResult does.
        val callback: (Any?) -> Unit = { res ->
            onAuthResult(codeCallback, this, res as Result<HttpUrl>)
        }
        oAuthUrlFetcher.fetch(callback)
    }
}
