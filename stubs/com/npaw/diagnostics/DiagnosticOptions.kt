// Stand-in for the NPAW analytics SDK's com.npaw.diagnostics.DiagnosticOptions (not served): which
// parts the SDK's self-diagnostics cover and when the report is made.
package com.npaw.diagnostics

data class DiagnosticOptions(
    val proBalancerEnabled: Boolean,
    val videoAnalyticsEnabled: Boolean,
    val adAnalyticsEnabled: Boolean,
    val reportTriggerTimeoutMilliseconds: Long
)
