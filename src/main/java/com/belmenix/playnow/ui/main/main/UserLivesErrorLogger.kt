/*
 * Logs a non-null user lives error under the n7.MainScreenVM tag and ignores null input.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger

private object UserLivesErrorLogger : (DataSourceException?) -> Unit {
    override fun invoke(e: DataSourceException?) {
        e?.let { AppLogger.error("n7.MainScreenVM", "User lives error", it) }
    }
}
