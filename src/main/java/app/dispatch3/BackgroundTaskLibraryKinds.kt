/*
 * Runs one of several unrelated steps chosen by kind. Each kind casts owner, data, extra and
 * callback to the types it needs, so an argument of the wrong type fails with ClassCastException
 * when run. Kind 3 updates a list of items and passes it on. Kind 4 runs a command under a lock.
 * Kind 5 answers a controller's connection request. Kind 6 completes a future, and kind 7 returns
 * early when the session's h() is true. Kind 8 hands an event to its registered backend, and any
 * other kind does nothing.
 */
package app.dispatch3

import J0.B_2
import J0.G_2
import J0.x_2
import R5.v_2
import android.content.Context
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.session.a0_2
import androidx.media3.session.c0_2
import androidx.media3.session.e0_2
import androidx.media3.session.o_2
import androidx.media3.session.y_2
import androidx.work.impl.WorkDatabase
import app.cmg.CmgNotificationBuilder
import app.common.LogConfig
import com.google.common.util.concurrent.t_2
import com.google.common.util.concurrent.z_2
import com.belmenix.cmg.CMG
import com.belmenix.cmg.analytics.Analytics
import com.belmenix.cmg.model.CmgResponse
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.purchase.WebViewPurchaseUrlHandler
import com.belmenix.playnow.api.v2.player.getPlaylist
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.player.dto.VideoSession
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.session.PlaybackConfigLoader
import com.belmenix.playnow.player.session.PlaybackSession
import com.belmenix.playnow.player.session.SessionConfig
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.HttpUrl
import retrofit2.Response
import retrofit2.Call

/**
 * Library lambdas (media3 session, WorkManager, datatransport internals) that the shrinker merged into
 * [BackgroundTask]: no file of the built app builds these kinds, and they read library-private
 * members, so this file stays out of the build.
 */
class BackgroundTaskLibraryKinds(val owner: Any?, val data: Any?, val extra: Any?, val callback: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val sessionId = (owner as H.d_2).c
                (data as G_2).j(sessionId, extra as B_2, callback as x_2)
            }
            3 -> {
                // Every list element receives the value read from data before the whole list is
                // passed to W1.j_2.b, so b gets the already updated elements.
                val list = owner as List<W1.h>
                list.forEach {
                    it.a((data as c2.k_2).a)
                }
                W1.j_2.b(extra as androidx.work.a_2, callback as WorkDatabase, list)
            }
            4 -> {
                val manager = owner as v_2
                val flag = data as AtomicBoolean
                val command = extra as androidx.media3.session.b_2
                val missed = callback as AtomicBoolean
                // The flag check and the call both happen under the lock on manager.a, so code
                // that takes the same lock cannot change the outcome between them.
                synchronized(manager.a) {
                    if (!flag.get()) {
                        manager.C(command)
                    } else {
                        // When the flag is already set, the command is not run at all, and missed
                        // is set so the skip shows through that AtomicBoolean.
                        missed.set(true)
                    }
                }
            }
            5 -> {
                // connected is set only after the send step. On every path that leaves it false
                // (h() true, no record, RemoteException), the finally block calls c() on the
                // callback.
                var connected = false
                val holder = data as o_2
                val request = extra as y_2
                val callback = callback as androidx.media3.session.f_2
                val performer = owner as e0_2
                val manager = performer.d
                try {
                    // The holder leaves performer.e first, so it is removed even when the request
                    // is then dropped.
                    performer.e.remove(holder)
                    if (!request.h()) {
                        val info = holder.d as a0_2
                        androidx.media3.common.util.Assertions.checkStateNotNull(info)
                        val binder = info.a.asBinder()
                        // connectionResult gives a and b, which go both to the manager and into
                        // the connection state, and an optional c that falls back to request.y.
                        val connectionResult = request.k(holder)
                        // When M(holder) is true, only a warning is logged and the steps below
                        // still run.
                        if (manager.M(holder)) {
                            androidx.media3.common.util.Log.w(
                                "MediaSessionStub", "Controller $holder has sent connection" +
                                    " request multiple times"
                            )
                        }
                        manager.o(binder, holder, connectionResult.a, connectionResult.b)
                        val record = manager.J(holder)
                        // Without a record nothing is sent, so connected stays false and the
                        // finally block calls c().
                        if (record == null) {
                            androidx.media3.common.util.Log.w("MediaSessionStub", "Ignoring connection request from unknown controller info")
                        } else {
                            val playerWrapper = request.s
                            val trackGroups = performer.M0(playerWrapper.a1())
                            val connectionState = androidx.media3.session.d_2(
                                performer,
                                connectionResult.c ?: request.y,
                                connectionResult.a,
                                connectionResult.b,
                                playerWrapper.C(),
                                request.j.a.m(),
                                request.z,
                                trackGroups,
                            )

                            // h() is checked again just before sending; if it is true by now,
                            // nothing is sent and the finally block calls c().
                            if (!request.h()) {
                                try {
                                    val sequence = record.y()
                                    val bundle = connectionState.b(holder.c)
                                    val proxy = callback as androidx.media3.session.e_2
                                    // Sends the connection state to the controller over its binder
                                    val parcel = Parcel.obtain()
                                    try {
                                        // Token, sequence, then the int 1 that marks a present
                                        // parcelable, then the bundle: the usual AIDL layout. Flag
                                        // 1 in transact is IBinder.FLAG_ONEWAY, so the call does
                                        // not wait for a reply.
                                        parcel.writeInterfaceToken("androidx.media3.session.IMediaController")
                                        parcel.writeInt(sequence)
                                        parcel.writeInt(1)
                                        bundle.writeToParcel(parcel, 0)
                                        if (!proxy.b.transact(3001, parcel, null, 1)) {
                                            androidx.media3.session.j_2.b
                                        }
                                    } finally {
                                        // Recycling in finally returns the parcel to the pool even
                                        // when writing or transact throws.
                                        parcel.recycle()
                                    }
                                    // connected also becomes true when transact returned false;
                                    // only a RemoteException leaves it false.
                                    connected = true
                                } catch (ex: RemoteException) {
                                    // No-op
                                }

                                // After a send, request.e.H runs unless request.x is set and
                                // y_2.i(holder) is true.
                                if (connected && (!request.x || !y_2.i(holder))) {
                                    request.e.H(request.k, holder)
                                }
                                if (connected) {
                                    // The return still runs the finally block, which skips c()
                                    // because connected is true.
                                    return
                                }
                            }
                        }
                    }
                } finally {
                    if (!connected) {
                        try {
                            (callback as androidx.media3.session.e_2).c()
                        } catch (ignored: RemoteException) {
                        }
                    }
                }
            }
            6 -> {
                owner as y_2
                val deferred = extra as r0.d_2
                val future = callback as t_2<*>
                val output = data as z_2<Any?>
                // When h() is true, output gets l(null) without running the deferred step.
                // Otherwise a Throwable from c(future) goes to k instead of l.
                if (owner.h()) {
                    output.l(null)
                } else {
                    try {
                        deferred.c(future)
                        output.l(null)
                    } catch (t: Throwable) {
                        output.k(t)
                    }
                }
            }
            7 -> {
                owner as y_2
                if (owner.h()) return
                val handler = owner.s
                val controller = extra as o_2
                val results = callback as List<*>
                (data as c0_2).b(handler, controller, results)
            }
            8 -> {
                owner as b3.a_2
                val event = data as W2.j_2
                val request = extra as T2.g
                val context = callback as W2.i_2
                val callback = request::e
                try {
                    // The backend is looked up by the event's a value. On a miss, the request
                    // callback gets an IllegalArgumentException naming that value.
                    val backend = owner.c.a(event.a)
                    if (backend == null) {
                        val str = "Transport backend '${event.a}' is not registered"
                        b3.a_2.f.warning(str)
                        callback(IllegalArgumentException(str))
                    } else {
                        (owner.e as d3.h).j(Q1.i_2(owner, event, (backend as U2.b_2).a(context), 8))
                        // After scheduling, the callback gets null. Any exception thrown during
                        // lookup or scheduling is logged and handed to the callback instead.
                        callback(null)
                    }
                } catch (e: Exception) {
                    b3.a_2.f.warning("Error scheduling event ${e.message}")
                    callback(e)
                }
            }
        }
    }
}
