package com.belmenix.playnow.dependency

import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.AppLogger

private const val LOG_TAG = "n7.DataSource"

/** Logs the error of a data source (see [ErrorLogging]). */
internal fun logError(error: DataSourceException) = AppLogger.w(LOG_TAG, "${error.dataSource}: ${error.cause}", error)

/** Logs every error that this data source reports, for as long as the app runs; gives the source back. */
fun <T> T.attachErrorLogging(): T {
    val source = this as? DataSource ?: return this
    runOnMainThread {
        source.status.observeForever { error ->
            if (error is DataSourceException) ErrorLogging(error)
            else if (error is Throwable) AppLogger.w(LOG_TAG, "$source: $error", error)
        }
    }
    return this
}

/** Same as [attachErrorLogging]. */
fun <T> T.errorLogging(): T = attachErrorLogging()

/** Same as [attachErrorLogging]. */
fun <T> T.withErrorLogging(): T = attachErrorLogging()

/** Same as [attachErrorLogging]. */
fun <T> T.logged(): T = attachErrorLogging()

/** [attachErrorLogging] in the form that takes the source as its argument. */
@JvmName("attachErrorLoggingTo")
fun <T> attachErrorLogging(source: T): T = source.attachErrorLogging()
