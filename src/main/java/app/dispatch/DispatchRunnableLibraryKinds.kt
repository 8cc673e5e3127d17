/*
 * Runs one of many small tasks picked by the integer type, with target as the object acted on and
 * payload as its argument. Each branch casts both to the types it expects, so a type paired with
 * the wrong objects fails with ClassCastException only when run() is called. The branches change
 * playback state, swap video surfaces, complete task sources, cancel work futures and set up media
 * sessions, mostly by reading and writing fields of the target. A type with no branch, such as 2
 * to 5, 9 or 10, does nothing.
 */
package app.dispatch

import app.callbacks.CallbackDispatcher
import app.datasource2.ResultMapper
import app.dispatch3.BookmarkDataSource
import app.dispatch3.BookmarksResultHandler
import app.livedata.PreemptiveDelayedLiveData
import app.obrevo.SwitchFunction
import app.network.ResultCallback
import app.playnow.callbacks.PlayNowResultCallback
import app.points.CandyPointsDataSource
import app.points.PointPacketsDataSource
import app.rating.CompletionCallback
import app.rating.RemoteRateThresholds
import app.rating.SwitchedLambda
import player.tracking.PlaybackTracker
import player.tracking.TrackingManager
import com.google.firebase.messaging.FirebaseMessaging
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.SpecialProduct
import com.belmenix.playnow.api.v2.common.dto.SpecialProductDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.renderer.RenderItem
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.profileinstaller.ProfileInstallerInitializer
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.os.ResultReceiver
import android.view.Surface
import java.util.Random
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import kotlin.math.max
import org.threeten.bp.Duration

/**
 * Library lambdas (media3, Firebase, WorkManager, appcompat internals) that the shrinker merged into
 * [DispatchRunnable]: no file of the app builds these kinds, and they read library-private members,
 * so this file stays out of the build.
 */
class DispatchRunnableLibraryKinds(val type: Int, val target: Any?, val payload: Any?): Runnable {

    /**
     * Always builds kind 23, with session as target and task as payload, so run() just executes
     * the task; controller is not kept.
     */
    constructor(
        session: androidx.media3.session.y_2?,
        controller: androidx.media3.session.o_2?,
        task: Runnable?,
    ) : this(23, session, task)
    override fun run() {
        when (type) {
            0 -> {
                // Acts only while manager.p is nonzero and reference.d is false; otherwise the
                // reference is left untouched and is not added to manager.n.
                val reference = target as A0.h
                val manager = reference.g
                if (manager.p != 0 && !reference.d) {
                    val playbackLooper = manager.t!!
                    // c is assigned before the reference joins manager.n, so anything reading that
                    // list sees it already set; the non-null assertion on manager.t throws if no
                    // looper is present.
                    reference.c = manager.b(
                        playbackLooper, reference.a, payload as androidx.media3.common.b_2?, false
                    )
                    manager.n.add(reference)
                }
            }
            1 -> {
                val playlistBundle = target as B0.b_2
                val uri = payload as Uri?
                
                playlistBundle.K = false
                playlistBundle.b(uri)
            }
            6 -> {
                target as ProfileInstallerInitializer
                
                // On API 28 and above the handler comes from G1.g.a; older versions use a plain
                // Handler on the main looper.
                val mainHandler = if (Build.VERSION.SDK_INT >= 28) {
                    G1.g.a(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                
                // nextInt(1000) yields 0 to 999, so the delay lies between 5000 and 5999 ms, for
                // example 5000 + 437 = 5437.
                val delay = 5000 + Random().nextInt(max(1000, 1))
                
                mainHandler.postDelayed(
                    G1.d_2(payload as Context?, 0),
                    delay.toLong()
                )
            }
            7 -> {
                (target as H.b_2).h(payload as Typeface?)
            }
            8 -> {
                val mediaPeriod = target as J0.P_2
                val icyHeaders = mediaPeriod.U
                val seekMap = payload as S0.A_2
                
                // Without icy headers the payload seek map is used as is; with them it is replaced
                // by an S0.r_2 built from the sentinel -9223372036854775807L.
                mediaPeriod.b0 = if (icyHeaders == null)
                    seekMap else S0.r_2(-9223372036854775807L)
                
                // When the new map reports the sentinel but c0 already holds a real value, b0 is
                // wrapped by J0.L so that earlier value can carry over.
                if (seekMap.k() == -9223372036854775807L
                    && mediaPeriod.c0 != -9223372036854775807L
                ) {
                    mediaPeriod.b0 = J0.L(mediaPeriod, mediaPeriod.b0)
                }
                
                // c0 is read from b0 after any wrapping, so it can differ from seekMap.k().
                mediaPeriod.c0 = mediaPeriod.b0.k()
                // Unknown duration with an unknown length is treated as live
                val isLive = !mediaPeriod.i0 && seekMap.k() == -9223372036854775807L
                mediaPeriod.d0 = isLive
                // e0 becomes 7 for the live case and 1 otherwise.
                mediaPeriod.e0 = if (isLive) 7 else 1
                
                mediaPeriod.y.x(
                    mediaPeriod.c0,
                    seekMap.g(),
                    mediaPeriod.d0
                )
                
                // x() runs only while Y is false.
                if (!mediaPeriod.Y) {
                    mediaPeriod.x()
                }
            }
            11 -> {
                val eventDispatcher = target as c2.s_2
                
                // H0 is stored before the event is queued, so code reached through O.h already
                // sees the new size.
                val player = (eventDispatcher.d as androidx.media3.exoplayer.z_2).a
                val videoSize = payload as o0.h0_2?
                player.H0 = videoSize
                player.O.h(25, CallbackDispatcher(22, videoSize))
            }
            12 -> {
                val eventDispatcher = target as c2.s_2
                
                val analyticsCollector = (eventDispatcher.d as androidx.media3.exoplayer.z_2).a.U
                val eventTime = analyticsCollector.g()
                // The event time is taken once and passed both to h and to the event object, so
                // both record the same moment.
                analyticsCollector.h(eventTime, 1030, w0.h(eventTime, payload as Exception?, 1))
            }
            13 -> {
                val eventDispatcher = target as c2.s_2
                
                val analyticsCollector = (eventDispatcher.d as androidx.media3.exoplayer.z_2).a.U
                val eventTime = analyticsCollector.g()
                analyticsCollector.h(eventTime, 1019, w0.n_2(eventTime, payload as String?, 1))
            }
            14 -> {
                val view = target as R0.l_2
                
                // The old texture and surface are kept so they can be released after every
                // listener has moved to the new surface.
                val oldSurfaceTexture = view.y
                val oldSurface = view.J
                
                val surfaceTexture = payload as SurfaceTexture
                val surface = Surface(surfaceTexture)
                view.y = surfaceTexture
                view.J = surface
                
                // Each listener gets the new surface through s1 before anything is released, so
                // none is left holding a released surface.
                @Suppress("UNCHECKED_CAST")
                for (listener in view.a as CopyOnWriteArrayList<androidx.media3.exoplayer.z_2>) {
                    listener.a.s1(surface)
                }
                
                // Either old object may be null on the first swap; the safe calls skip the release
                // then.
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val taskCompletionSource = payload as w4.h<Any?>
                val firebaseMessaging = target as FirebaseMessaging

                // Any Exception from a() completes the source through a(e) instead of leaving it
                // pending; errors that are not Exceptions still propagate.
                try {
                    taskCompletionSource.b(firebaseMessaging.a())
                } catch (e: Exception) {
                    taskCompletionSource.a(e)
                }
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val taskCompletionSource = payload as w4.h<Any?>
                val source = target as R5.p_2
                
                // Same completion pattern as kind 15: the result of a() goes to b, any thrown
                // Exception goes to a.
                try {
                    taskCompletionSource.b(source.a())
                } catch (e: Exception) {
                    taskCompletionSource.a(e)
                }
            }
            17 -> {
                val workerWrapper = target as W1.r_2
                val innerFuture = payload as com.google.common.util.concurrent.t_2<*>
                
                // The outer future was cancelled
                if (workerWrapper.R.a is e2.a_2) {
                    // Passing true lets the inner future interrupt its running work; otherwise it
                    // is left alone.
                    innerFuture.cancel(true)
                }
            }
            18 -> {
                val timeLimiter = target as X1.d_2
                val token = payload as W1.k_2
                
                (timeLimiter.d as c2.m_2).E(token, 3)
            }
            19 -> {
                @Suppress("UNCHECKED_CAST")
                val listeners = target as List<androidx.work.impl.constraints.controllers.b_2<Any?>>
                @Suppress("UNCHECKED_CAST")
                val tracker = payload as a2.e_2<Any?>
                
                for (listener in listeners) {
                    listener.a(tracker.e)
                }
            }
            20 -> {
                val runnable = payload as Runnable
                val executor = target as androidx.appcompat.app.l_2
                
                try {
                    // executor.a() runs in the finally block, so it happens even when the runnable
                    // throws.
                    runnable.run()
                } finally {
                    executor.a()
                }
            }
            21 -> {
                val player = target as androidx.media3.exoplayer.C_2
                val update = payload as androidx.media3.exoplayer.G_2
                
                // h0 counts pending acknowledgements; with h0 = 3 and update.c = 2 it drops to 1
                // and only the flags below are recorded, and the playback info is applied only
                // once it reaches 0.
                player.h0 -= update.c
                val pendingOperationAcks = player.h0
                if (update.d) {
                    player.i0 = update.e
                    player.j0 = true
                }
                if (update.f) {
                    player.k0 = update.g
                }
                if (pendingOperationAcks == 0) {
                    val newTimeline = update.b.a
                    // When J0_3.a.s() is false and the new timeline's s() is true, K0 and L0 are
                    // reset to -1 and 0.
                    if (!player.J0_3.a.s() && newTimeline.s()) {
                        player.K0 = -1
                        player.L0 = 0L
                    }
                    if (!newTimeline.s()) {
                        val timelines = (newTimeline as androidx.media3.exoplayer.d0_2).M.asList()
                        // checkState throws IllegalStateException if the timeline list and R
                        // differ in size, before any entry of R is overwritten.
                        androidx.media3.common.util.Assertions.checkState(timelines.size == player.R.size)
                        for (index in timelines.indices) {
                            (player.R[index] as androidx.media3.exoplayer.B_2).c = timelines[index]
                        }
                    }
                    var positionDiscontinuity = true
                    var discontinuityPositionUs = -9223372036854775807L
                    if (player.j0) {
                        // With j0 set, an unchanged period id and position mean no discontinuity
                        // is reported.
                        if (update.b.b == player.J0_3.b && update.b.d == player.J0_3.r) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            if (!newTimeline.s() && !update.b.b.b()) {
                                val playbackInfo = update.b
                                val periodId = playbackInfo.b
                                val requestedPositionUs = playbackInfo.d
                                val periodUid = periodId.a
                                val period = player.Q
                                newTimeline.i(periodUid, period)
                                // The position is the requested position plus the period offset r,
                                // for example 1000 + 500 = 1500; i fills the shared period object
                                // Q before r is read.
                                discontinuityPositionUs = requestedPositionUs + period.r
                            } else {
                                discontinuityPositionUs = update.b.d
                            }
                        }
                    } else {
                        discontinuityPositionUs = -9223372036854775807L
                        positionDiscontinuity = false
                    }
                    // j0 is cleared before x1 so the next batch starts without a pending seek
                    // flag.
                    player.j0 = false
                    player.x1(
                        update.b, 1, player.k0, positionDiscontinuity, player.i0,
                        discontinuityPositionUs, -1, false
                    )
                }
            }
            22 -> {
                val playerMessage = payload as androidx.media3.exoplayer.c0_2
                target as androidx.media3.exoplayer.J_2
                
                try {
                    // A message cancelled before this task runs is neither delivered nor marked processed.
                    if (synchronized(playerMessage) { playerMessage.isCanceled }) return
                    // The finally block calls b(true) even when delivery throws.
                    try {
                        playerMessage.a.b(playerMessage.d, playerMessage.e)
                    } finally {
                        playerMessage.b(true)
                    }
                } catch (e: ExoPlaybackException) {
                    // A playback exception is logged and rethrown unchecked; b(true) has already
                    // run by then.
                    androidx.media3.common.util.Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            23 -> {
                target as androidx.media3.session.y_2
                val task = payload as Runnable
                
                task.run()
            }
            24 -> {
                val session = target as androidx.media3.session.y_2
                
                // The result of m() completes the settable future through l, so a waiter gets it
                // on whatever thread runs this.
                val result = session.m()
                @Suppress("UNCHECKED_CAST")
                (payload as com.google.common.util.concurrent.z_2<Boolean>).l(result)
            }
            25 -> {
                val session = target as androidx.media3.session.y_2
                val legacyStub = session.h
                val player = payload as androidx.media3.session.k0_2
                
                // The player and its listener are stored in s and u before the legacy stub is told
                // about the player.
                session.s = player
                
                val listener = androidx.media3.session.w_2(session, player)
                player.x(listener)
                session.u = listener
                
                // A RemoteException is logged and swallowed, so the steps after it still run.
                try {
                    legacyStub.i.u(0, player)
                } catch (e: RemoteException) {
                    androidx.media3.common.util.Log.e("MSImplBase", "Exception in using media1 API", e)
                }
                
                // These updates run after the listener is registered and whether or not the legacy
                // call failed.
                legacyStub.k.c(true)
                session.r = player.a1()
                session.e(player.C())
            }
            26 -> {
                val innerFuture = target as com.google.common.util.concurrent.t_2<*>
                
                var result: androidx.media3.session.o0_2?
                try {
                    // get() blocks until the inner future is done; a null result fails
                    // checkNotNull, which is not among the catches below, so it propagates.
                    result = innerFuture.get() as androidx.media3.session.o0_2?
                    androidx.media3.common.util.Assertions.checkNotNull(result, "SessionResult must not be null")
                } catch (e: CancellationException) {
                    androidx.media3.common.util.Log.w("MediaSessionLegacyStub", "Custom command cancelled", e)
                    // Cancellation reports code 1, while a failed or interrupted wait reports -1.
                    result = androidx.media3.session.o0_2(1)
                } catch (e: ExecutionException) {
                    androidx.media3.common.util.Log.w("MediaSessionLegacyStub", "Custom command failed", e)
                    result = androidx.media3.session.o0_2(-1)
                } catch (e: InterruptedException) {
                    androidx.media3.common.util.Log.w("MediaSessionLegacyStub", "Custom command failed", e)
                    result = androidx.media3.session.o0_2(-1)
                }
                val receiver = payload as ResultReceiver
                // The code a and bundle c of the result are sent to the receiver.
                receiver.send(result!!.a, result.c)
            }
            27 -> {
                val stub = target as androidx.media3.session.e0_2
                val callbackBinder = (payload as androidx.media3.session.f_2).asBinder()
                val connectedControllers = stub.d
                // The controller is looked up by its callback binder; U is called only when H
                // finds a match, so an unknown binder does nothing.
                val controllerInfo = connectedControllers.H(callbackBinder)
                if (controllerInfo != null) {
                    connectedControllers.U(controllerInfo)
                }
            }
            28 -> {
                val mediaSessionStub = target as androidx.media3.session.e0_2
                val info = payload as androidx.media3.session.o_2?
                
                mediaSessionStub.d.D(info)
            }
        }
    }
}
