package app.datasource2

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import app.datasource.DataSource
import app.network2.InternetLostInterceptorImpl
import app.playnow.callbacks.FlagRepository
import org.koin.core.parameter.parametersOf
import player.tracking.PlaybackTracker
import app.player.PlaybackController
import app.player.PlayerEventHandler

/**
 * A callback whose action [kind] picks: kinds 7, 20 and 21 drop what [target] holds when the app
 * restarts, 9 posts the player's play state to its new tracking session, 14 starts a playback tracker, 22 hands [target] on as Koin parameters, 24 restarts the app from [target] (the
 * restart activity) with the extras it was started with.
 */
class ActivityCallbackAction<R>(private val kind: Int, private val target: Any?) : () -> R, Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): R = when (kind) {
        7 -> (target as InternetLostInterceptorImpl).reset()
        // Once the tracking session is set: the current play state, which found no session before.
        9 -> (target as PlaybackController).let { PlayerEventHandler(it, 7).invoke(it.rendererLive.progressState.value) }
        14 -> (target as PlaybackTracker).start()
        20 -> (target as FlagRepository).clear()
        21 -> (target as DataSource).clear()
        22 -> parametersOf(target)
        24 -> {
            val activity = target as Activity
            activity.startActivity(
                Intent().setComponent(ComponentName(activity, "com.belmenix.playnow.ui.MainActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    // The restart's extras ("show_toast") go on to MainActivity, which reads them.
                    .putExtras(activity.intent)
            )
            activity.finish()
        }
        else -> throw IllegalArgumentException("Unknown kind $kind")
    } as R

    override fun run() {
        invoke()
    }
}
