/*
 * Logs packet errors under the n7.MainScreenVM tag, skipping null and errors whose direct cause is
 * NotLoggedInException.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.exception.NotLoggedInException

private object PacketsErrorLogger : (DataSourceException?) -> Unit {
    override fun invoke(e: DataSourceException?) {
        // Only the immediate cause is checked, not deeper ones.
        if (e != null && e.cause !is NotLoggedInException) {
            AppLogger.error("n7.MainScreenVM", "Packets error", e)
        }
    }
}
