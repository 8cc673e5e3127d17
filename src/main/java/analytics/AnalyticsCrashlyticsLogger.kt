package analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AnalyticsCrashlyticsLogger(
        val firebaseAnalytics: FirebaseAnalytics,
        val firebaseCrashlytics: FirebaseCrashlytics
) {

    fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
        // A null value clears the Analytics property but is recorded in Crashlytics as an empty
        // string.
        firebaseCrashlytics.setCustomKey(name, value ?: "")
    }

    /** Sets the logged-in user's id in the analytics and the crash reports; null or "" clears it. */
    fun setLoggedInUserIdForAnalytics(userId: String?) {
        firebaseAnalytics.setUserId(userId?.takeIf { it.isNotEmpty() })
        firebaseCrashlytics.setUserId(userId.orEmpty())
    }
}
