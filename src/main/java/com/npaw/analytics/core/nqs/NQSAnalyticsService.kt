/*
 * Queues analytics events and sends them over HTTPS to the FastData host, one at a time, from a
 * background coroutine. The public send only enqueues. A coroutine started at construction polls
 * every five seconds until the repository reports a non-blank host, then takes queued requests in
 * order. Each URL uses the event, split on slashes, as its path, and only the code and sessionRoot
 * parameters as its query. Failed sends are retried after five seconds, up to three attempts,
 * except ping events, which fail at once.
 */
package com.npaw.analytics.core.nqs

import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.core.data.remote.HttpClientCallback
import com.npaw.analytics.core.data.remote.OkHttpWrapper
import com.npaw.analytics.core.fastdata.repository.FastDataConfigRepository
import com.npaw.extensions.Log
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.HttpUrl

internal class NQSAnalyticsService(
    private val fastDataRepository: FastDataConfigRepository,
    private val httpClient: OkHttpWrapper
) : AnalyticsService {
    /**
     * Keys that buildUrl copies from the parameters into the URL query string, in this order.
     */
    private val QUERY_PARAMS = listOf("code", "sessionRoot")
    /**
     * Filled by send and drained only by requestJob; take blocks the worker until a request
     * arrives.
     */
    private val requestQueue = LinkedBlockingQueue<RequestData>()

    /**
     * Logs exceptions that escape the worker coroutine; such an exception ends the launched loop.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.core.error("$exception")
    }

    // Waits until a FastData host is known, then sends queued requests one at a time
    private val requestJob =  CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
        // Requests enqueued meanwhile wait in the queue; only this first check waits for a host,
        // and a host lost later surfaces per request through getHost.
        while (fastDataRepository.getFastDataConfig()?.host.isNullOrBlank()) {
            Log.core.verbose("FastData host empty")
            delay(5000)
        }
        while (isActive) {
            val requestData = requestQueue.take()
            sendRequest(requestData)
        }
    }

    private fun bodyParams(params: Map<String, String>): Map<String, String> {
        val queryParametersIndex = params
            .filter { QUERY_PARAMS.contains(it.key) }

        return params - queryParametersIndex.keys
    }

    private fun buildUrl(host: String, event: String, params: Map<String, String>?): String {
        val builder = HttpUrl.Builder()
            .scheme("https")
            .host(host)

        event.split("/").forEach {
            builder.addPathSegment(it)
        }

        params?.let {
            QUERY_PARAMS.forEach { key ->
                it[key]?.let { value ->
                    builder.addQueryParameter(key, value)
                }
            }
        }

        return builder.build().toString()
    }

    /**
     * Returns an empty string rather than null when no config or host exists, so buildUrl throws
     * for that request.
     */
    private fun getHost(): String {
        val host = fastDataRepository.getFastDataConfig()?.host ?: ""
        if (host.isBlank()) {
            Log.core.warn("Missed host because fastdata missing")
        }
        return host
    }

    /**
     * Wraps the request with its callbacks and enqueues it; the actual send happens later on
     * requestJob.
     */
    private fun send(
        event: String,
        params: Map<String, String>,
        body: String? = null,
        onSuccessCallback: () -> Unit = {},
        onFailCallback: () -> Unit = {}
    ) {
        requestQueue.put(
            RequestData(
                event = event,
                params = params,
                body = body,
                onSuccessCallback = onSuccessCallback,
                onFailCallback = onFailCallback
            )
        )
    }

    /**
     * Attempts count from 1, so a request is tried at most three times; for example, a failure on
     * attempt 3 calls onFailCallback instead of waiting again.
     */
    private suspend fun retryRequest(data: RequestData, attempt: Int) {
        if (attempt >= 3 || data.event == "ping") {
            data.onFailCallback()
        } else {
            delay(5000)
            sendRequest(data, attempt + 1)
        }
    }

    /**
     * attempt is 1 when called from the worker loop; retries pass the incremented count.
     */
    private suspend fun sendRequest(data: RequestData, attempt: Int = 1) {
        // HttpUrl.Builder rejects a blank or invalid host; such a request is dropped and its
        // fail callback is called.
        val url = try {
            buildUrl(getHost(), data.event, data.params)
        } catch (e: IllegalArgumentException) {
            Log.core.warn("Missed request because ${e.message}")
            data.onFailCallback()
            return
        }

        val callback = object : HttpClientCallback {
            override fun onResponse(url: String, response: String) {
                Log.core.verbose("Sent data to nqs $url -> ${data.params}")
                data.onSuccessCallback()
            }

            override fun onFailure(url: String, error: Throwable) {
                Log.core.warn("Failed to send data to nqs $url attempt $attempt.")
                // Retries run on a new coroutine rather than the worker, so later queued requests
                // are not held up during the five-second wait.
                CoroutineScope(Dispatchers.IO).launch {
                    retryRequest(data, attempt)
                }
            }
        }
        // A non-null body is sent as given; otherwise the whole params map goes to sendAsync,
        // including code and sessionRoot already placed in the query.
        if (data.body != null) {
            httpClient.sendAsync(url, data.body, callback)
        } else {
            httpClient.sendAsync(url, data.params, callback)
        }
    }

    /**
     * Public entry point; it always passes a null body, so these requests are sent with their
     * params map.
     */
    override fun send(
        event: String,
        extraParams: Map<String, String>,
        onSuccessCallback: () -> Unit,
        onFailCallback: () -> Unit
    ) {
        send(
            event = event,
            params = extraParams,
            body = null,
            onSuccessCallback = onSuccessCallback,
            onFailCallback = onFailCallback
        )
    }
}
