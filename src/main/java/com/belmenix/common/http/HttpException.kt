/*
 * Carries an HTTP or WebView failure. The message is built from the code, the status message and
 * the url. Only code is readable from outside.
 */
package com.belmenix.common.http

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest

/**
 * With a code the message reads like "404 Not Found <url>". With a null code it is just the url.
 */
open class HttpException(
    private val url: Uri,
    code: Int?,
    private val statusMessage: String?,
    cause: Throwable?
) : Exception(
    code?.run { "$this $statusMessage $url" } ?: url.toString(),
    cause
) {
    // WebResourceError.errorCode is a non-null Int, so errors built this way always take the
    // longer message form.
    constructor(
        webResourceRequest: WebResourceRequest,
        webResourceError: WebResourceError
    ) : this(
        code = webResourceError.errorCode,
        statusMessage = webResourceError.description?.toString(),
        url = webResourceRequest.url,
        cause = null
    )

    val code: Int? = code
}
