package com.belmenix.cmg.analytics

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

/**
 * Receives the taps and dismissals of CMG notifications and bubbles. "activity" (tapped) reports
 * the click and starts the target kept in the "intent" extra; "delete" (dismissed) only reports
 * the dismissal. The campaign of the message is in the "analytics_data" extra.
 */
class BroadcastReceiverAnalytics : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action ?: return
        val data = readAnalyticsData(intent)
        when (action) {
            ACTION_ACTIVITY -> {
                Analytics.trackNotification(context, true, data)
                val target = readTargetIntent(intent) ?: return
                // A receiver has no task of its own, so the target starts in a new one.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(target)
                } catch (e: ActivityNotFoundException) {
                    Log.w(TAG, "No activity for the notification's target: $target", e)
                }
            }

            ACTION_DELETE -> Analytics.trackNotification(context, false, data)

            else -> Log.d(TAG, "Ignoring unknown action $action")
        }
    }

    @Suppress("DEPRECATION")
    private fun readTargetIntent(intent: Intent): Intent? =
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("intent", Intent::class.java)
        } else {
            intent.getParcelableExtra("intent")
        }

    @Suppress("DEPRECATION")
    private fun readAnalyticsData(intent: Intent): Analytics.AnalyticsData? =
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("analytics_data", Analytics.AnalyticsData::class.java)
        } else {
            intent.getSerializableExtra("analytics_data") as? Analytics.AnalyticsData
        }

    private companion object {
        const val TAG = "n7.cmg.BroadcastReceiverAnalytics"
        const val ACTION_ACTIVITY = "activity"
        const val ACTION_DELETE = "delete"
    }
}
