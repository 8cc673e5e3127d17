/*
 * Checks whether the analytics requests sent for one playback view cover the expected player and
 * ad events, and logs the outcome. registerAsSent records requests that belong to the active view
 * id, adopting a new id only while switchActiveViewId allows it. report filters the recorded
 * requests by that id, runs the enabled player and ad checks through testAnalytics, then
 * re-enables switching and drops the requests it reported. The volatile flags and the request list
 * are shared between these two paths.
 */
package com.npaw.diagnostics

import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.video.VideoAdapter
import com.npaw.balancer.Balancer
import com.npaw.diagnostics.dsl.DiagnosticsTestContainerScope
import com.npaw.diagnostics.dsl.DiagnosticsTestScope
import com.npaw.diagnostics.dsl.Fail
import com.npaw.diagnostics.dsl.Pass
import com.npaw.diagnostics.dsl.Warn
import com.npaw.diagnostics.dsl.launchWithDiagnosticsLock
import com.npaw.diagnostics.dsl.runDiagnostics
import com.npaw.diagnostics.utils.prettyString
import java.util.Collections

internal class VideoDiagnostics(private val videoAdapter: VideoAdapter, private val defaultDiagnosticOptions: DiagnosticOptions, private val balancer: Balancer) {

    /**
     * Holds only requests whose view id matched activeViewId when registered; it is synchronized
     * because registerAsSent adds to it from launched work while report reads from it and removes
     * from it.
     */
    internal val sentRequests = Collections.synchronizedList(mutableListOf<RequestData>())
    @Volatile
    internal var activeViewId: Long? = null
    @Volatile
    private var hasReported = false
    @Volatile
    internal var switchActiveViewId = true

    private suspend fun testAnalytics(testScope: DiagnosticsTestScope, requestData: List<RequestData>, mandatoryEvents: Set<String>) {
        // Counts requests per event name, so start, join, join gives {start=1, join=2}; the key
        // set feeds the mandatory-event check.
        val eventCounts = requestData.groupingBy { it.event }.eachCount()

        testScope.test(
            "Any event sent to server",
            onTest = {
                if (requestData.isNotEmpty())
                    Pass("YES - Sent events: (${eventCounts.prettyString()})")
                else Fail("NO")
            }
        )

        // A missing mandatory event yields only a warning, whereas sending no events at all fails
        // the first test.
        testScope.test(
            "All mandatory events sent to server",
            onTest = {
                val missingEvents = mandatoryEvents.minus(eventCounts.keys)
                if (missingEvents.isEmpty())
                    Pass("YES")
                else
                    Warn("NO - Missing mandatory events: (${missingEvents.joinToString(", ")})")
            }
        )

        if (requestData.isNotEmpty()) {
            testScope.logInfo("Sent Events:")
            // Event names are padded to the longest one so the parameter columns line up; with
            // start and join the width is 5 and join becomes "join ".
            val maxLength = requestData.maxOf { it.event.length }

            requestData.forEach { event ->
                val eventName = event.event.padEnd(maxLength)
                // Parameters listed in commonRequestParameters are left out of the log line, so
                // only the ones specific to each event are shown.
                val paramsFilteredCommon = event.params.filterKeys { it !in commonRequestParameters }
                testScope.logInfo("  $eventName\t\t${paramsFilteredCommon.prettyString(delimiter = " | ")}")
            }
        }
    }

    // The registration runs within a diagnostics lock
    internal fun registerAsSent(requestData: RequestData) {
        launchWithDiagnosticsLock {
            val requestViewId = requestData.viewId
            // Adopt the view id of the first request seen while switching is allowed, then keep it until the next report.
            if (switchActiveViewId && activeViewId != requestViewId) {
                switchActiveViewId = false
                activeViewId = requestViewId
            }
            // A request whose view id differs from the held one is discarded; once view 7 is
            // adopted, requests for view 8 are ignored until report sets switchActiveViewId back
            // to true.
            if (activeViewId == requestViewId)
                sentRequests.add(requestData)
        }
    }

    fun report() {
        runDiagnostics { scope ->
            val eventsSentWithCorrectViewId = sentRequests.filter { it.viewId == activeViewId }
            val configurationDiagnosticOptions = balancer.getCurrentSettings().diagnosticTool
            // Balancer settings take precedence; the constructor defaults apply only when the
            // settings carry no diagnostic tool options.
            val diagnosticOptionsToUse = configurationDiagnosticOptions ?: defaultDiagnosticOptions
            // hasReported is set while a report runs and cleared once it finishes, so a later call
            // to report runs the diagnostics again.
            if (hasReported) return@runDiagnostics
            hasReported = true
            // Do not report diagnostics if a view id is active but no new view was registered since the last report
            if (activeViewId == null || !switchActiveViewId) {
                // The label prefers playerVersion, then playerName, then a fixed fallback text.
                val videoPlayerName = videoAdapter.playerAdapter.run { playerVersion ?: playerName ?: "Unknown Player" }
                val adPlayerName = videoAdapter.adAdapter.run { playerVersion ?: playerName ?: "Unknown Player" }

                // These if clauses ensure that these tests are skipped if disabled via DiagnosticOptions config
                if (diagnosticOptionsToUse.videoAnalyticsEnabled) {
                    // An adapter flagged ignoreInDiagnostics produces only a warning instead of
                    // tests.
                    if (videoAdapter.playerAdapter.ignoreInDiagnostics) {
                        scope.logInfo("--------------------")
                        scope.logWarning("Ignoring Player Analytics because it was not integrated")
                    } else {
                        val playerAnalyticEvents = eventsSentWithCorrectViewId.filter { it.event in consideredPlayerEvents }
                        scope.diagnose("$videoPlayerName | Video Player Analytics") {
                            testAnalytics(it, playerAnalyticEvents, mandatoryPlayerEvents)
                        }
                    }
                }
                if (diagnosticOptionsToUse.adAnalyticsEnabled) {
                    if (videoAdapter.adAdapter.ignoreInDiagnostics) {
                        scope.logInfo("--------------------")
                        scope.logWarning("Ignoring Ad Analytics because it was not integrated")
                    } else {
                        val playerAnalyticEvents = eventsSentWithCorrectViewId.filter { it.event in consideredAdEvents }
                        scope.diagnose("$adPlayerName | Ad Analytics") {
                            testAnalytics(it, playerAnalyticEvents, mandatoryAdEvents)
                        }
                    }
                }

                // Let the next request with a new view id become the active one.
                switchActiveViewId = true
                sentRequests.removeAll(eventsSentWithCorrectViewId)
            }
            // Cleared on every path that reaches here, including when the reporting block was
            // skipped.
            hasReported = false
        }
    }
}
