package com.belmenix.playnow.bandwidth

import app.result.ResultCallback

/** Observes the redirector base URL and forwards every value to [listener]; no listener, no call. */
class RedirBaseUrlForwarder(private val listener: ResultCallback?) : (Any?) -> Any? {
    override fun invoke(url: Any?): Any? = listener?.invoke(url)
}
