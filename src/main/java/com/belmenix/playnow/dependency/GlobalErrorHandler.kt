package com.belmenix.playnow.dependency

import com.belmenix.playnow.AppLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import errors.ErrorReporter

/** Reports the failed loads of the data sources: logged, and recorded in the crash reports. */
class PlatformErrorReporter : ErrorReporter {
    override fun onError(error: Throwable?) {
        if (error == null) return
        AppLogger.w(LOG_TAG, "Data source error: $error", null)
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    private companion object {
        const val LOG_TAG = "n7.PlatformErrorReporter"
    }
}

/** The error reporter that the data sources of [dataModule] share. */
object GlobalErrorHandler {
    val platformReporter = PlatformErrorReporter()
}
