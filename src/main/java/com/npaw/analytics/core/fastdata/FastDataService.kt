/*
 * Fetches a FastData configuration over HTTPS when the service is constructed and passes each
 * result to fastDataCallback. requestConfig first pushes FastDataConfig.base() and sets
 * refreshingToken, then sends the request from a Default-dispatcher coroutine. Both HTTP callbacks
 * push a config and clear the flag, so a call made while a request is pending returns early. A
 * failed request or an unparseable body falls back to the base config.
 */
package com.npaw.analytics.core.fastdata

import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.data.remote.HttpClientCallback
import com.npaw.analytics.core.data.remote.OkHttpWrapper
import com.npaw.extensions.Log
import com.npaw.extensions.MOSHI
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl

internal class FastDataService(
    val coreAnalytics: CoreAnalytics,
    private val httpClient: OkHttpWrapper,

    val fastDataCallback: FastDataCallback
) {

    // region ### Data Objects ###

    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "q")
        val config: FastDataConfig
    )

    // endregion

    // region ### Properties ###

    internal var refreshingToken = false

    /**
     * Clears refreshingToken if the launched coroutine throws, so that an exception from sendAsync
     * does not make requestConfig return early on every later call.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, error ->
        Log.core.error(error.toString())
        refreshingToken = false
    }

    // endregion

    init {
        // The callback already receives the base config during construction, because
        // updateFastDataConfig calls it synchronously.
        requestConfig()
    }

    // region ### Helpers ###

    private fun buildUrl(): String = HttpUrl.Builder()
        .scheme("https")
        .host("lma.npaw.com")
        .addPathSegment("data")
        .addQueryParameter("outputformat", "json")
        .addQueryParameter("system", coreAnalytics.accountCode)
        .addQueryParameter("pluginVersion", coreAnalytics.pluginVersion)
        .addQueryParameter("timemark", coreAnalytics.timemark.toString())
        .build()
        .toString()

    /**
     * Delivers the config before setting the flag. Callers that pass no flag get the default
     * false, which ends the in-flight state.
     */
    private fun updateFastDataConfig(
        config: FastDataConfig,
        refreshingToken: Boolean = false
    ) {
        fastDataCallback.onResponse(config)

        this.refreshingToken = refreshingToken
    }

    // endregion

    // region ### Requests ###

    fun requestConfig() {
        // If request is already in progress, ignore
        if (refreshingToken) {
            return
        }

        // Marks a request as in flight and gives the callback a usable base config until the
        // server answers.
        updateFastDataConfig(FastDataConfig.base(), refreshingToken = true)

        CoroutineScope(Dispatchers.Default + exceptionHandler).launch {
            httpClient.sendAsync(
                url = buildUrl(),
                body = null,
                callback = object : HttpClientCallback {
                    override fun onFailure(url: String, error: Throwable) {
                        Log.core.warn("Failed to get FastData response")

                        updateFastDataConfig(FastDataConfig.base())
                    }

                    override fun onResponse(url: String, response: String) {
                        // Any parse exception becomes null. A null result or an absent config then
                        // falls back to the base config on the next line.
                        val parsedResponse = kotlin.runCatching {
                            MOSHI.adapter(Response::class.java).fromJson(response)
                        }.getOrNull()

                        val config = parsedResponse?.config ?: FastDataConfig.base()

                        updateFastDataConfig(config)
                    }
                }
            )
        }
    }

    // endregion
}
