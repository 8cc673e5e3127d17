/*
 * Starts the bubble service as a foreground service and passes it the message, analytics data and
 * bubble flag as intent extras.
 */
package app.compat

import android.app.Notification
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.belmenix.bubble.ServiceBubble
import com.belmenix.cmg.analytics.Analytics.AnalyticsData
import com.belmenix.cmg.model.CmgResponse

object BubbleLauncher {
    fun start(context: Context, response: CmgResponse?, data: AnalyticsData?, pendingNotification: Notification?, bubble: Boolean) {
        // The notification is passed through a static field, not the intent. It is set before the
        // start call so the service can read it when it starts.
        ServiceBubble.pendingNotification = pendingNotification

        val startIntent = Intent(context, ServiceBubble::class.java)
        startIntent.putExtra("ARG_MESSAGE", response)
        startIntent.putExtra("ARG_ANALYTICS_DATA", data)
        startIntent.putExtra("ARG_BUBBLE", bubble)

        ContextCompat.startForegroundService(context, startIntent)
    }
}
