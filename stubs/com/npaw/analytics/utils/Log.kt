// Stand-in for the NPAW analytics SDK's com.npaw.analytics.utils.Log (not served): adds the
// analytics logger to the shared Log object (Log.analytics, Log.getAnalytics()).
package com.npaw.analytics.utils

import com.npaw.shared.extensions.Log as SharedLog

object Log {
    private val analyticsLogger = SharedLog.Logger("NpawAnalytics")

    val SharedLog.analytics: SharedLog.Logger
        @JvmName("analyticsLogger") get() = analyticsLogger

    fun SharedLog.getAnalytics(): SharedLog.Logger = analyticsLogger
}
