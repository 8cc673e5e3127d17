/*
 * Resets the player held by the Koin-injected PlayerViewModel when the app's task is removed. The
 * service refuses binding and returns START_NOT_STICKY, so the system does not restart it after
 * killing it.
 */
package com.belmenix.playnow.ui.player

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.koin.android.ext.android.inject

class EndTrackingSessionService : Service() {
    private val playerViewModel: PlayerViewModel by inject()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int = Service.START_NOT_STICKY

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        playerViewModel.player.reset()
    }
}
