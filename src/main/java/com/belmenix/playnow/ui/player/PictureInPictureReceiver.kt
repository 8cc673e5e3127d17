/*
 * Toggles play and pause on the player view model whenever a broadcast arrives. The registered
 * flag keeps unregister from running more than once.
 */
package com.belmenix.playnow.ui.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belmenix.playnow.AppLogger

class PictureInPictureReceiver(val playerViewModel: PlayerViewModel) : BroadcastReceiver() {
    /**
     * Whoever registers this receiver must set this to true, because unregister acts only while it
     * is true. Android throws when a receiver that is not registered is unregistered.
     */
    var registered = false

    fun unregister(context: Context) {
        if (this.registered) {
            AppLogger.logger.d("app.PictureInPictureControllerBroadcastReceiver", "unregister", null)
            context.unregisterReceiver(this)
            this.registered = false
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLogger.logger.d("app.PictureInPictureControllerBroadcastReceiver", "receive", null)
        this.playerViewModel.togglePlayPause()
    }

    companion object
}
