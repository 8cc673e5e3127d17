package com.belmenix.playnow.ui.main.main

import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.common.kotlin.throwChain

// True unless some throwable in the cause chain is an HTTP 403 response.
private object IsNotForbiddenError : (Throwable?) -> Boolean {
    /**
     * A null throwable gives true; causes that are not RetrofitException never count as forbidden.
     */
    override fun invoke(e: Throwable?) =
        e?.throwChain()?.any { (it as? RetrofitException)?.code == 403 } != true
}
