package reporting

import com.google.firebase.crashlytics.FirebaseCrashlytics
import errors.ErrorReporter

/**
 * The app-wide error reporter: each error handed to it is recorded in the crash reports (a null
 * error records nothing).
 */
class CrashReporter(private val crashlytics: FirebaseCrashlytics) : ErrorReporter {
    override fun onError(error: Throwable?) {
        error?.let { crashlytics.recordException(it) }
    }
}
