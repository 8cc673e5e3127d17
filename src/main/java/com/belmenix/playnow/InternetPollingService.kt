package com.belmenix.playnow

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

/**
 * Keeps the app running in the foreground while a payment or packet activation started outside
 * the app (on the operator's web page) is waited for, so the polling for its result is not cut
 * off. It shows an ongoing notification titled with the "extra_notification_title" extra and runs
 * until the waiting screen stops it.
 */
class InternetPollingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title = intent?.getStringExtra(EXTRA_NOTIFICATION_TITLE).orEmpty()
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, title.ifEmpty { CHANNEL_ID }, NotificationManager.IMPORTANCE_LOW),
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        AppLogger.d(TAG, "Polling started: $title", null)
        // A killed service is not restarted: the waiting screen starts it again if it still waits.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        AppLogger.d(TAG, "Polling stopped", null)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "n7.InternetPollingService"
        const val EXTRA_NOTIFICATION_TITLE = "extra_notification_title"
        private const val CHANNEL_ID = "internet_polling"
        private const val NOTIFICATION_ID = 4041
    }
}
