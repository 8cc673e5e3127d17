/*
 * Collects balancer activity into counters and lists, then prints a one-time diagnostic report
 * over them. Request interception, API results, active CDN lists, sent events and the proxy
 * reference are each recorded by a register method that passes its update to
 * launchWithDiagnosticsLock. report reads that shared state inside runDiagnostics. It builds pass,
 * warn or fail tests and ends with a formatted CDN table from the provider factories. The report
 * reflects only what was registered before report is called.
 */
package com.npaw.diagnostics

import com.npaw.analytics.core.data.RequestData
import com.npaw.balancer.Balancer
import com.npaw.balancer.models.api.CdnInfo
import com.npaw.balancer.models.api.Settings
import com.npaw.balancer.models.api.SwitchingMethod
import com.npaw.balancer.providers.CdnProvider
import com.npaw.balancer.providers.ProviderFactory
import com.npaw.balancer.providers.cdn.BolinaService
import com.npaw.diagnostics.balancer.ApiResponseStatus
import com.npaw.diagnostics.dsl.DiagnosticsScope
import com.npaw.diagnostics.dsl.Fail
import com.npaw.diagnostics.dsl.Pass
import com.npaw.diagnostics.dsl.Result
import com.npaw.diagnostics.dsl.Warn
import com.npaw.diagnostics.dsl.launchWithDiagnosticsLock
import com.npaw.diagnostics.dsl.runDiagnostics
import com.npaw.diagnostics.utils.prettyString
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class BalancerDiagnostics(
    val balancer: Balancer,
    private val defaultDiagnosticOptions: DiagnosticOptions,
    internal val providerFactories: List<ProviderFactory>,
    internal val okHttpClientProvider: Balancer.OkHttpClientProvider,
) {

    internal var bolinaProxy: BolinaService.Proxy? = null

    /**
     * Marked volatile and checked inside the synchronized report, so the report body runs at most
     * once per instance; it is set only when the pro balancer check is enabled, so a call made
     * while that check is disabled does not use up the report.
     */
    @Volatile
    private var hasReported = false

    /**
     * Incremented once per registerRequestIntercept call; the intercepted-requests test passes
     * only when it is above zero.
     */
    internal var interceptedRequestsCount: Int = 0
    /**
     * Counts only calls whose CDN list was non-empty, so an empty list never counts as a decision.
     */
    internal var requestsWithCdnListCount: Int = 0
    /**
     * Holds the most recent outcome, so a later error overwrites an earlier success and the other
     * way round; None means neither register method has run.
     */
    internal var manifestApiResponseStatus: ApiResponseStatus = ApiResponseStatus.None
    internal val sentRequests: MutableList<RequestData> = mutableListOf()

    internal fun registerRequestIntercept() {
        launchWithDiagnosticsLock {
            interceptedRequestsCount++
        }
    }

    internal fun registerManifestApiSettings(settings: Settings) {
        launchWithDiagnosticsLock {
            manifestApiResponseStatus = ApiResponseStatus.Success(settings)
        }
    }

    fun registerApiThrowable(throwable: Throwable) {
        launchWithDiagnosticsLock {
            manifestApiResponseStatus = ApiResponseStatus.from(throwable)
        }
    }

    fun registerBolinaProxy(proxy: BolinaService.Proxy?) {
        launchWithDiagnosticsLock {
            bolinaProxy = proxy
        }
    }

    /**
     * Records only whether a decision had CDNs to choose from; the list contents themselves are
     * not stored.
     */
    fun registerActiveCdnList(activeCdnList: List<CdnInfo>) {

        launchWithDiagnosticsLock {
            if (activeCdnList.isNotEmpty()) {
                requestsWithCdnListCount++
            }
        }
    }

    @Synchronized
    fun report(
    ) {
        // Options from the live settings take priority, and the constructor defaults apply only
        // when the settings carry no diagnostic tool options.
        val diagnosticOptions = balancer.currentSettings.diagnosticTool ?: defaultDiagnosticOptions
        if (diagnosticOptions.proBalancerEnabled && !hasReported) {
            hasReported = true
            runDiagnostics {
                diagnose("CDN ProBalancer") {

                    // Event Sent
                    val sentRequestsCountByEvent = sentRequests.groupingBy { it.event }.eachCount()
                    test("Any event sent to server") {
                        if (sentRequests.isNotEmpty()) {
                            Pass("YES - Sent events: (${sentRequestsCountByEvent.prettyString()})")
                        } else {
                            Fail("NO")
                        }
                    }

                    // All Mandatory Events Sent
                    test("All mandatory events sent to server") {
                        // Set difference, for example mandatory {start, ping} minus sent {start}
                        // gives {ping}, which produces a warning rather than a failure.
                        val missingEvents: Set<String> =
                            mandatoryCDNEvents subtract sentRequestsCountByEvent.keys

                        if (missingEvents.isEmpty()) {
                            Pass("YES")
                        } else {
                            Warn("NO - Missing mandatory events: (${missingEvents.joinToString(separator = ", ")})")
                        }
                    }

                    // Intercepts request
                    test("Intercepted requests") {
                        if (interceptedRequestsCount > 0) {
                            Pass("YES - Intercepted $interceptedRequestsCount requests")
                        } else {
                            Fail("NO")
                        }
                    }

                    // Got response from API
                    test("Successful response from the CDN Selector API: ${balancer.accountCode}/${balancer.options.profileName}") {
                        when (val status = manifestApiResponseStatus) {
                            is ApiResponseStatus.Success -> {
                                Pass("YES")
                            }

                            is ApiResponseStatus.Error -> {
                                Fail("NO - ${status.description}")
                            }

                            ApiResponseStatus.None -> {
                                Fail("NO - There was no API Response")
                            }
                        }
                    }

                    // Request with CdnList
                    test("Made decision based on CDN Selector API") {
                        if (requestsWithCdnListCount > 0) {
                            Pass("YES - Made decisions for $requestsWithCdnListCount requests")
                        } else {
                            Fail("NO")
                        }
                    }

                    // Without a successful API response there are no settings, so the boolean
                    // assertions and the CDN table after this point are skipped entirely.
                    val settings = (manifestApiResponseStatus as? ApiResponseStatus.Success)?.settings ?: return@diagnose

                    if (settings.activeSwitching == SwitchingMethod.NONE) {
                        logWarning("Active Switching is disabled!")
                    }

                    // The proxy ping runs only when the active CDN list contains the QoE Booster
                    // entry by name.
                    if (settings.activeCdnList.any { it.name == "Codavel-BOLINA" }) {
                        test("Successful ping to QoE Booster") {
                            // Copied to a local so the null check and the later use see the same
                            // reference.
                            val bolinaProxy = bolinaProxy
                                ?: return@test Fail("NO - QoE Booster proxy is not running")
                            val request = bolinaProxy.requestBuilder(url = "https://example.com".toHttpUrl()).build()
                            try {
                                // Uses the API-provided connect timeout; a timeout exception is
                                // caught below and reported as Fail, like any other thrown error.
                                withTimeout(settings.connectTimeoutMilliseconds) {
                                    val timingParts = okHttpClientProvider.okHttpClient
                                        .newCall(request)
                                        .execute()
                                        .code

                                    // Any 2xx code passes; other codes only warn, and the two
                                    // listed codes get their own messages.
                                    when (timingParts) {
                                        in 200..299 -> {
                                            Pass("YES")
                                        }

                                        562 -> {
                                            Warn("NO - Connection Error ($timingParts), check your configuration")
                                        }
                                        571 -> {
                                            Warn("NO - Couldn't reach endpoint ($timingParts)")
                                        }

                                        else -> {
                                            Warn("NO - Response code $timingParts")
                                        }
                                    }
                                }
                            } catch (throwable: Throwable) {
                                Fail("NO - $throwable")
                            }
                        }
                    }

                    // The current diagnosis is captured first so the CDN table's result is
                    // combined with the results already recorded, rather than replacing them.
                    val currentDiagnoses = currentDiagnosis

                    val providers = mutableListOf<Any?>()

                    // Each factory builds providers from the same settings; anything that is not a
                    // CdnProvider is dropped by the filter.
                    for (factory in providerFactories) {
                        providers.addAll(factory.getProviders(settings))
                    }

                    val cdnProviders = providers.filterIsInstance<CdnProvider>()

                    currentDiagnosis = currentDiagnoses + logCdnList(cdnProviders)
                }
            }
        }
    }

    /**
     * Logs one row per provider and returns Warn only if every row is flagged; an empty list also
     * yields Warn, because zero flagged rows equals zero rows.
     */
    private fun DiagnosticsScope.logCdnList(list: List<CdnProvider>): Result {
        val headers: List<String> = listOf(
            "CDN",
            "Provider",
            "# of total requests",
            "% of failed requests",
            "Traffic served (MB)"
        )
        val rows = list.map {
            // Total counts successes and errors together, for example 7 responses and 3 errors
            // gives 10.
            val total = it.responseCount + it.errors
            listOf(
                it.name,
                it.info.provider,
                total.toString(),
                (100 * (it.errors.toDouble() / total)).toInt().coerceAtLeast(0).toString(),
                String.format("%.2f", it.responseBodyBytes.toDouble() / 1024 / 1024)
            )
        }
        // Each column is as wide as its longest cell, header included, so headers and rows line
        // up.
        val columnWidths = headers.indices.map { index ->
            (rows.map { it[index] } + headers[index]).maxOf { it.length }
        }

        fun paddedRow(row: List<String>) =
            row.mapIndexed { index, s ->
                if (index == 0 || index == 1) {
                    // The two text columns are left-aligned and the numeric columns are
                    // right-aligned.
                    s.padEnd(columnWidths[index])
                } else {
                    s.padStart(columnWidths[index])
                }
            }.joinToString(separator = "\t\t")

        logInfo("CDN List:")
        logInfo("  ${paddedRow(headers)}")
        // The filter keeps rows whose error rate is above 30 and logs each row at a level that
        // matches its rate; the number of kept rows decides the returned result.
        return rows.filter { row ->
            row[3].toInt().let { errorRate ->
                when {
                    errorRate > 70 -> {
                        logError("  ${paddedRow(row)}")
                        true
                    }

                    errorRate > 30 -> {
                        logWarning("  ${paddedRow(row)}")
                        true
                    }

                    else -> {
                        logInfo("  ${paddedRow(row)}")
                        false
                    }
                }
            }
        }.let {
            if (it.size == rows.size) Warn()
            else Pass()
        }
    }

    internal fun registerAsSent(requestData: RequestData) {
        launchWithDiagnosticsLock {
            sentRequests.add(requestData)
        }
    }
}
