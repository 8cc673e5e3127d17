/*
 * Trampoline activity with no UI. It accepts only a null or "notification" action, forwards its
 * extras to BroadcastReceiverAnalytics in an explicit broadcast with action "activity", and then
 * finishes.
 */
package com.belmenix.cmg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.multi.MiscUtils
import com.belmenix.cmg.analytics.BroadcastReceiverAnalytics

class NotificationActivity : Activity() {

    companion object {
        private const val TAG = "n7.NotifActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val action = intent?.action
        val bundle = intent?.extras

        if (MiscUtils.debugLogging) Log.d(TAG, "onCreate $action, $bundle")

        // Check actions
        if (!(action == null || action == "notification")) {
            // Any other action finishes without sending a broadcast.
            if (MiscUtils.debugLogging) Log.d(TAG, "Got unknown action - ignoring and finishing")
            finish()
            return
        }

        // The explicit component targets BroadcastReceiverAnalytics directly, and the extras are
        // copied only when the launching intent had some.
        val broadcastIntent = Intent(applicationContext, BroadcastReceiverAnalytics::class.java).apply {
            setAction("activity")
            if (bundle != null) putExtras(bundle)
        }

        if (MiscUtils.debugLogging) Log.d(TAG, "Sending broadcast and finishing")
        sendBroadcast(broadcastIntent)

        finish()
    }
}
