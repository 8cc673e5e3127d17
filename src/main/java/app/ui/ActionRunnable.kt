/*
 * Runs one deferred action chosen by id, applying argument to target. Id 0 dispatches to a
 * ChunkCallback, id 1 acts on a SideSheetBehavior, id 2 handles an AudioManager focus-change code,
 * and any other id scrolls a PlayerEpgFragment's layout manager.
 */
package app.ui

import android.media.AudioManager
import android.view.View
import com.google.android.material.sidesheet.SideSheetBehavior
import com.belmenix.playnow.ui.player.overlay.epg.PlayerEpgFragment

class ActionRunnable(
    val target: Any, val argument: Int, val id: Int
) : Runnable {

    override fun run() {
        when (id) {
            0 -> (target as ChunkCallback).dispatch(argument)
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val behavior = target as SideSheetBehavior<View>
                // If p.get() yields null, run returns without calling z.
                behavior.z((behavior.p.get() ?: return), argument, false)
            }
            2 -> {
                val manager = (target as androidx.media3.exoplayer.b_2).b
                val focusState = argument

                // Only the gain, loss and two transient-loss codes are handled; any other value is
                // just logged as a warning.
                when (focusState) {
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        manager.c(1)
                        val listener = manager.c
                        if (listener != null) {
                            listener.a.w1(1, 1, listener.a.F())
                        }
                    }
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        val listener = manager.c
                        if (listener != null) {
                            val playAfterFocusChange = listener.a.F()
                            // On permanent loss the listener gets -1, with 2 when F() is true and
                            // 1 otherwise, before manager.a() runs.
                            listener.a.w1(-1, if (playAfterFocusChange) 2 else 1, playAfterFocusChange)
                        }
                        manager.a()
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        // A duckable loss calls c(3) and returns without notifying the listener,
                        // unless the attributes exist with a equal to 1. In that case it falls
                        // through like a plain transient loss: notify with 0, then c(2).
                        if (focusState != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            val attributes = manager.d
                            // Ducking is used unless the attributes have content type 1
                            if (!(attributes != null && attributes.a == 1)) {
                                manager.c(3)
                                return
                            }
                        }
                        val listener = manager.c
                        if (listener != null) {
                            val playAfterFocusChange = listener.a.F()
                            listener.a.w1(0, if (playAfterFocusChange) 2 else 1, playAfterFocusChange)
                        }
                        manager.c(2)
                    }
                    else -> androidx.media3.common.util.Log.w("AudioFocusManager", "Unknown focus change type: " + focusState)
                }
            }
            else -> {
                // Every id other than 0, 1 and 2 reaches this branch and calls q1 with argument
                // and 0.
                with(target as PlayerEpgFragment) {
                    recyclerLayoutManager.q1(argument, 0)
                }
            }
        }
    }
}
