/*
 * Sends a named event; extra parameters and both callbacks default to empty.
 */
package com.npaw.analytics.core.nqs

interface AnalyticsService {
    fun send(
        event: String,
        extraParams: Map<String, String> = emptyMap(),
        onSuccessCallback: () -> Unit = {},
        onFailCallback: () -> Unit = {}
    )
}
