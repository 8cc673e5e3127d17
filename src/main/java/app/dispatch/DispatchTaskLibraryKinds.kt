/*
 * Runs one of many small tasks selected by kind, each acting on its single target: finishing
 * delayed tasks, counting down a latch, recreating an activity, releasing video surfaces, writing
 * queued preference entries, moving lifecycle events and loading an emoji typeface. run() casts
 * target to the type its branch needs, so kind and target must be paired when built. Any kind not
 * listed falls to the else branch, which treats target as a CoroutineWorker. Several branches read
 * or change shared fields only inside the target's lock.
 */
package app.dispatch

import android.app.Activity
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.os.Build
import android.os.Trace
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.M_2
import androidx.recyclerview.widget.RecyclerView
import androidx.work.CoroutineWorker
import app.callbacks.TaskCounter
import app.callbacks.TaskOwner
import app.callbacks.TaskRunnerHolder
import app.core.ButtonBinding
import app.core.MessagingServiceTask
import app.datasource2.RoamingAutoRefresher
import app.datepicker.DatePickerDialog
import app.livedata.AnyTimerLiveData as TimerLiveData
import app.network2.InternetLostInterceptorImpl
import app.network2.NetworkStateListenerImpl
import app.player.PlaybackController
import app.refresh.MinimumRefreshDelay
import app.time.TimeLiveData
import app.time.ZonedTimeLiveData
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.common.util.concurrent.q_2
import com.belmenix.playnow.player.renderer.LoaderProcess
import controller.ViewController
import emoji.EmojiLoadState
import epg.BEpgAvailabilityChecker
import executor.ExecutorFactory
import futures.WorkerState
import java.net.Inet4Address
import java.net.Inet6Address
import latch.CountdownLatch
import network.EthernetDetails
import network.MobileConnection
import network.NetworkConnectionDetails
import network.NetworkDetailsHolder
import network.WifiConnection
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import recreation.ActivityCallbacks
import recreation.ActivityReflection
import unnamed.ExoPlayerRenderer
import sheet.SideSheetTask
import snackbar.SnackbarTask
import snackbar.SubtitleSourceHolder
import support.PreferenceWriter
import surface.VideoSurfaceHolder
import typeface.FontTypefaces
import util.ActivityRestarter
import com.belmenix.common.lifecycle.lastValueOrNull

/**
 * Library lambdas (WorkManager, Material, EmojiCompat, androidx.activity/lifecycle, Firebase internals)
 * that the shrinker merged into [DispatchTask]: no file of the app builds these kinds, and they read
 * library-private members, so this file stays out of the build.
 */
class DispatchTaskLibraryKinds(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val task = target as DelayedTask
                // The done flag makes repeats no-ops, so the listener is called at most once; the
                // listener runs before the task leaves its owner's pending set.
                if (!task.done) {
                    task.listener?.onTaskDone(task.payload)
                    task.owner.pending.remove(task)
                    task.done = true
                }
            }

            1 -> (target as HeaderBinding).setItem(null)

            2 -> (target as TaskOwner).clear()

            3 -> (target as TaskCounter).count = -1

            4 -> (target as TaskRunnerHolder).shutdown()

            5 -> {
                // Decrements under the latch lock: a count of 3 becomes 2 with no effect, 1
                // becomes 0 and wakes waiters, and 0 becomes -1 and records an
                // IllegalStateException as the error.
                val h = target as CountdownLatch
                synchronized(h.lock) {
                    if (!h.done) {
                        val counterValue = h.count - 1L
                        h.count = counterValue
                        if (counterValue <= 0L) {
                            if (counterValue < 0L) {
                                val error = IllegalStateException()
                                // The inner lock is the one already held, and Kotlin monitors are
                                // reentrant, so this does not block.
                                synchronized(h.lock) {
                                    h.error = error
                                }
                            } else {
                                h.notifyWaiters()
                            }
                        }
                    }
                }
            }

            8 -> { // activity restart
                val activity = target as Activity
                // A finishing activity is left alone.
                if (!activity.isFinishing) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate()
                    } else {
                        var fallbackToPostedLaunch = false
                        // Only on API 26 and 27 is the restart method invoked directly; there a
                        // missing method falls back to plain recreate.
                        if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
                            fallbackToPostedLaunch = true
                        }
                        val restartMethod = ActivityReflection.restartMethod

                        run skip@{
                            if (fallbackToPostedLaunch && restartMethod == null) {
                                return@skip
                            }

                            if (ActivityReflection.altTokenField != null || ActivityReflection.tokenField != null) {
                                try {
                                    // A null record or activity thread leaves the block and falls
                                    // back to the plain recreate below.
                                    val record = ActivityReflection.recordField.get(activity) ?: return@skip
                                    val activityThread = ActivityReflection.activityThreadField.get(activity) ?: return@skip

                                    val application = activity.application
                                    val flag = ActivityCallbacks(activity)
                                    // The lifecycle callbacks are registered before the restart,
                                    // and the cleanup post in finally queues its task even when
                                    // the restart throws.
                                    application.registerActivityLifecycleCallbacks(flag)
                                    val handler = ActivityReflection.handler
                                    handler.post(q_2(1, flag, record))
                                    try {
                                        if (fallbackToPostedLaunch) {
                                            restartMethod!!.invoke(activityThread, record, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(q_2(2, application, flag))
                                    }
                                    // Returning here skips the fallback recreate, so the activity
                                    // is recreated once.
                                    return
                                } catch (ignored: Throwable) {
                                    return@skip
                                }
                            }
                        }

                        activity.recreate()
                    }
                }
            }

            9 -> (target as CarouselLayoutManager).v0()

            11 -> (target as ViewController).update()

            12 -> { // snackbar dismiss
                (target as SnackbarTask).dismiss(3)
            }

            15 -> { // side sheet settle
                val h = target as SideSheetTask
                h.pending = false
                val behavior = h.sheet as SideSheetBehavior<*>
                val dragHelper = behavior.i
                // While the drag helper is dragging, the sheet settles at targetState; otherwise
                // x(targetState) is applied only when behavior.h equals 2.
                if (dragHelper?.isDragging() == true) {
                    h.settle(h.targetState)
                } else if (behavior.h == 2) {
                    behavior.x(h.targetState)
                }
            }

            17 -> { // release the surface
                val h = target as VideoSurfaceHolder
                val surface = h.surface
                // Listeners are detached only when a surface exists, and always before the texture
                // and surface are released.
                if (surface != null) {
                    h.listeners.forEach { player ->
                        player.a.s1(null)
                    }
                }
                h.surfaceTexture?.release()
                surface?.release()
                // Both fields are nulled so a second run releases nothing again.
                h.surfaceTexture = null
                h.surface = null
            }

            18 -> { // persist queued entries
                val h = target as PreferenceWriter
                // Holding the pendingWrites lock keeps the list steady while it is joined; other
                // code changing the list under the same lock waits.
                synchronized(h.pendingWrites) {
                    val editor = h.prefs.edit()
                    val builder = StringBuilder()
                    // Every entry is followed by the separator, so entries a and b with "," are
                    // stored as "a,b,", trailing separator included.
                    for (entry in h.pendingWrites) {
                        builder.append(entry)
                        builder.append(h.separator)
                    }
                    // commit() writes synchronously on the calling thread.
                    editor.putString(h.key, builder.toString()).commit()
                }
            }

            19 -> { // watchdog timeout
                val h = target as MessagingServiceTask
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${h.intent.action} finishing.")
                // Completing the source with null lets waiters continue even though the intent was
                // not handled in time.
                h.source.setResult(null)
            }

            23 -> loadEmojiTypeface()

            25 -> {
                val h = target as androidx.activity.j_2
                val pending = h.c
                if (pending != null) {
                    // The task runs once and the slot is then cleared; if run() throws, c stays
                    // set.
                    pending.run()
                    h.c = null
                }
            }

            26 -> androidx.activity.l_2.a(target as androidx.activity.l_2)

            27 -> { // lifecycle events
                val h = target as M_2
                val remaining = h.c
                val registry = h.x
                // Pause is sent only when c is zero, and sets d so the stop check below can pass.
                if (remaining == 0) {
                    h.d = true
                    registry.f(Lifecycle.Event.ON_PAUSE)
                }

                // Stop needs a at zero and d set, which may come from this run or an earlier one;
                // g records that stop was sent.
                if (h.a == 0 && h.d) {
                    registry.f(Lifecycle.Event.ON_STOP)
                    h.g = true
                }
            }

            28 -> (target as SubtitleSourceHolder).release()

            else -> {
                // Any kind not listed above, such as 6, 7 or 10, lands here; a target that is not
                // a CoroutineWorker throws ClassCastException.
                target as CoroutineWorker
                if (target.x.a is WorkerState) {
                    target.r.d(null)
                }
            }
        }
    }

    /**
     * Fetches the font, builds the typeface and its metadata, and reports the result or any error
     * to the callback, calling finish() on both paths.
     */
    private fun loadEmojiTypeface() {
        val h = target as EmojiLoadState
        synchronized(h.lock) {
            // With no callback registered, nothing is fetched.
            if (h.callback == null) {
                return
            }
        }
        try {
            val fetchResult = h.fetchFonts()
            val fetchResultCode = fetchResult.resultCode
            if (fetchResultCode == 2) {
                // nothing is scheduled here; the lock is only taken
                synchronized(h.lock) {}
            }
            // Any nonzero code, 2 included, throws here and is reported through onError by the
            // outer catch.
            if (fetchResultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($fetchResultCode)")
            }
            var fetchResultCode2: ButtonBinding? = null
            try {
                // The two trace sections are nested and each is ended in its own finally, so they
                // stay balanced when building fails.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val fontTypeface = FontTypefaces.impl.createFromFontInfo(h.context, arrayOf(fetchResult), 0)
                val mappedByteBuffer = ActivityRestarter.mapFile(h.context, fetchResult.path)
                // A failed file map or typeface build is turned into an exception and so reaches
                // onError.
                if (mappedByteBuffer == null || fontTypeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    fetchResultCode2 = ButtonBinding(fontTypeface, BEpgAvailabilityChecker.parseMetadata(mappedByteBuffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read under the lock and invoked through a safe call, so one cleared
            // in the meantime is skipped.
            synchronized(h.lock) {
                h.callback?.onResult(fetchResultCode2!!)
            }
            h.finish()
        } catch (e: Throwable) {
            // Every Throwable from fetching, building or the success callback itself ends up in
            // onError, followed by finish().
            synchronized(h.lock) {
                h.callback?.onError(e)
            }
            h.finish()
        }
    }
}
