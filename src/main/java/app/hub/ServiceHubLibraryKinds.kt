/*
 * Gives one class several unrelated jobs, picked by the constructor that sets kind: a set-based
 * tracker of image load requests, a network monitor (kind 0), a media codec adapter factory (kind
 * 1), a session connection callback (kind 6) and a lock-guarded listener queue (kind 7). The three
 * shared fields primary, secondary and enabled hold different objects per kind, so each method
 * works only on the instance its kind's constructor built. For the network monitor, the
 * constructor only wires the monitor, and registerIfNeeded does the registration later.
 */
package app.hub

import actions.ResultAction
import android.content.Context
import android.media.MediaCodec
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.media3.exoplayer.a_2
import androidx.media3.exoplayer.z_2
import androidx.media3.session.K_2
import com.google.common.base.k_2
import com.google.common.util.concurrent.p_2
import com.belmenix.playnow.model.playitem.CannotShowDialogException
import com.belmenix.playnow.player.entity.PlayItem
import common.DeviceUtil
import common.Tracing
import dialogs.ConfirmDialog
import gating.PlayItemInterceptor
import gating.ProceedAction
import helpers.appendFlag
import helpers.deliverResult
import mediacodec.AsyncBufferEnqueuer
import mediacodec.CodecAdapterFactory
import mediacodec.CodecBufferEnqueuer
import mediacodec.CodecConfiguration
import mediacodec.ConnectivityManagerSupplier
import mediacodec.HandlerThreadSupplier
import mediacodec.QueuedCodecAdapter
import mediacore.MimeChecks
import platform.NetworkMonitor
import platform.SessionResultTask
import playback.ConnectionResultCallback
import request.LoadRequest
import store.BackingStore
import suppliers.MemoizingSupplier
import sync.SyncBufferEnqueuer
import tasks.PendingTask
import tasks.TaskListener
import util.CollectionUtil
import util.ValueSupplier
import java.io.IOException
import java.util.ArrayDeque
import java.util.Collections
import java.util.WeakHashMap

/**
 * Library parts (Glide request tracker and connectivity monitor, media3 codec adapter and session
 * callbacks, coil) that the shrinker merged into [ServiceHub]: the app builds only its play-item
 * interceptor (kind 8), and these read library-private members, so this file stays out of the
 * build.
 *
 * One class holds several unrelated behaviours; kind picks which constructor ran, and primary,
 * secondary and enabled mean different things per kind. Calling a method meant for another kind
 * fails with a ClassCastException or NullPointerException.
 */
@Suppress("UNCHECKED_CAST")
class ServiceHubLibraryKinds : CodecAdapterFactory, p_2<Any?> {

    // Selects which of the merged behaviours this instance has.
    @JvmField
    val kind: Int

    /**
     * Per kind: weak set of tracked requests (byte constructor), NetworkMonitor (kind 0), adapter
     * thread supplier (kind 1), store (kind 2), application context (kind 4), controller (kind 6),
     * lock object (kind 7).
     */
    @JvmField
    var primary: Any? = null

    /**
     * Per kind: strongly held pending requests, the set registerIfNeeded checks for emptiness
     * (kind 0), enqueuer thread supplier (kind 1), listener deque created lazily (kind 7), or the
     * session (kind 6).
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Per kind: paused flag of the tracker, callback-registered flag (kind 0), switch for
     * synchronous video enqueuing (kind 1), or drain-in-progress flag (kind 7).
     */
    @JvmField
    var enabled = false

    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        // Kinds other than 5 and 7 become request trackers; primary's weak keys let requests that
        // nothing else holds be collected, while secondary keeps paused requests alive until
        // restarted.
        when (kind) {
            5 -> {}
            7 -> primary = Any()
            else -> {
                primary = Collections.newSetFromMap(WeakHashMap<LoadRequest, Boolean>())
                secondary = HashSet<LoadRequest>()
            }
        }
    }

    constructor(context: Context, handler: Handler?, listener: z_2?) {
        kind = 4
        primary = context.applicationContext
        secondary = a_2(this, handler, listener)
    }

    constructor(context: Context) {
        kind = 0
        secondary = HashSet<Any?>()
        // The supplier is memoized, so the ConnectivityManager is fetched once and shared by
        // registerIfNeeded's two get() calls.
        val managerSupplier = ConnectivityManagerSupplier(context, '\u0000')
        val memoizedSupplier = MemoizingSupplier(managerSupplier)
        val listener = ConnectivityListener(this)
        val monitor = NetworkMonitor()
        monitor.networkCallback = DefaultNetworkCallback(0, monitor)
        monitor.connectivityManagerSupplier = memoizedSupplier
        monitor.listener = listener
        primary = monitor
    }

    constructor(trackType: Int) {
        kind = 1
        val adapterThreadSupplier = HandlerThreadSupplier(trackType, 0)
        val enqueuerThreadSupplier = HandlerThreadSupplier(trackType, 1)
        primary = adapterThreadSupplier
        secondary = enqueuerThreadSupplier
        // Starting enabled lets createAdapter choose the synchronous enqueuer for video on SDK 34
        // and up.
        enabled = true
    }

    constructor(store: BackingStore?) {
        kind = 2
        primary = store
        secondary = coil.network.d_2(21)
    }

    constructor(session: K_2?, controller: androidx.media3.session.o_2?, enabled: Boolean) {
        kind = 6
        secondary = session
        primary = controller
        this.enabled = enabled
    }

    /**
     * Removes the request from both sets and clears it only if either set held it; a null request
     * counts as removed. Example: a request only in the weak set gives removedFromTracked true, so
     * removed stays true and the request is cleared.
     */
    fun clearAndRemove(request: LoadRequest?): Boolean {
        var removed = true
        if (request == null) {
            return true
        }
        val removedFromTracked = (primary as MutableSet<Any?>).remove(request)
        if (!(secondary as HashSet<Any?>).remove(request) && !removedFromTracked) {
            removed = false
        }
        if (removed) {
            request.clear()
        }
        return removed
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): QueuedCodecAdapter {
        val codecName = configuration.codecInfo.name
        var adapter: QueuedCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            Tracing.beginSection("createCodec:$codecName")
            codec = MediaCodec.createByCodecName(codecName)
            var flags = 0
            val enqueuer: CodecBufferEnqueuer
            // The synchronous path also passes flag 4 to initialize; other cases use the
            // asynchronous enqueuer on the thread from secondary's supplier, with flags 0.
            if (enabled && (if (DeviceUtil.sdkInt < 34) false else MimeChecks.isVideo(configuration.format.O))) {
                enqueuer = SyncBufferEnqueuer(9, codec)
                flags = 4
            } else {
                enqueuer = AsyncBufferEnqueuer(codec, (secondary as k_2<*>).get() as HandlerThread)
            }
            adapter = QueuedCodecAdapter(codec, (primary as k_2<*>).get() as HandlerThread, enqueuer)
            Tracing.endSection()
            QueuedCodecAdapter.initialize(
                adapter,
                configuration.mediaFormat,
                configuration.surface,
                configuration.crypto,
                flags
            )
            return adapter
        } catch (e: Exception) {
            // Once the adapter exists it is released instead of the bare codec, then the original
            // exception is rethrown.
            val createdAdapter = adapter
            if (createdAdapter == null) {
                codec?.release()
            } else {
                createdAdapter.release()
            }
            throw e
        }
    }

    fun registerIfNeeded() {
        // Registers at most once, and only when there are listeners; a failed registration leaves
        // enabled false so a later call tries again.
        if (!enabled && !(secondary as HashSet<*>).isEmpty()) {
            val monitor = primary as NetworkMonitor
            val managerSupplier = monitor.connectivityManagerSupplier as ValueSupplier<*>
            val activeNetwork: Network? = (managerSupplier.get() as ConnectivityManager).activeNetwork
            var registered = false
            // Seeds the connected state from the current active network, before the callback can
            // report changes.
            monitor.isConnected = activeNetwork != null
            try {
                (managerSupplier.get() as ConnectivityManager)
                    .registerDefaultNetworkCallback(monitor.networkCallback as DefaultNetworkCallback)
                registered = true
            } catch (e: RuntimeException) {
                if (Log.isLoggable("ConnectivityMonitor", Log.WARN)) {
                    Log.w("ConnectivityMonitor", "Failed to register callback", e)
                }
            }
            enabled = registered
        }
    }

    fun restartRequests() {
        // Iterates a snapshot, so the sets may change while requests restart; complete or cleared
        // requests are skipped, and while paused each one is kept in secondary instead of begun.
        for (request in CollectionUtil.snapshot(primary as Set<*>) as ArrayList<LoadRequest>) {
            if (!request.isComplete() && !request.isCleared()) {
                request.clear()
                if (!enabled) {
                    request.begin()
                } else {
                    (secondary as HashSet<LoadRequest>).add(request)
                }
            }
        }
    }

    fun addListener(listener: TaskListener?) {
        // primary is the kind 7 lock object; the double-bang fails for kinds that leave it null.
        synchronized(primary!!) {
            if (secondary == null) {
                secondary = ArrayDeque<TaskListener?>()
            }
            (secondary as ArrayDeque<TaskListener?>).add(listener)
        }
    }

    /**
     * enabled marks a drain in progress, so a concurrent call returns at once; each listener is
     * polled under the lock but called outside it, and ones added during the drain still run
     * before enabled resets.
     */
    fun flush(task: PendingTask?) {
        synchronized(primary!!) {
            if (secondary == null || enabled) {
                return
            }
            enabled = true
        }
        while (true) {
            val listener = synchronized(primary!!) {
                val next = (secondary as ArrayDeque<TaskListener>).poll()
                if (next == null) {
                    enabled = false
                    return
                }
                next
            }
            listener.onComplete(task)
        }
    }

    override fun i(e: Throwable?) {}

    /**
     * Hands a task built from the session's inner object, the controller and a callback carrying
     * enabled to DeviceUtil.postOrRun with that inner object's handler.
     */
    override fun onSuccess(result: Any?) {
        val sessionResult = result as androidx.media3.session.p_2?
        val sessionImpl = (secondary as K_2).g
        val handler = sessionImpl.l
        val callback = ConnectionResultCallback(this, sessionResult, enabled)
        DeviceUtil.postOrRun(
            handler,
            SessionResultTask(sessionImpl, primary as androidx.media3.session.o_2?, callback)
        )
    }

    override fun toString(): String {
        // Only kind 3 reports its tracked request count and paused flag, as {numRequests=N,
        // isPaused=...}.
        return when (kind) {
            3 -> appendFlag(
                StringBuilder().append(super.toString()).append("{numRequests=")
                    .append((primary as Set<*>).size).append(", isPaused="),
                enabled,
                "}"
            )
            else -> super.toString()
        }
    }

    companion object {
        @Volatile
        @JvmField
        var instance: ServiceHub? = null

        @JvmStatic
        fun getInstance(context: Context): ServiceHub {
            // Double-checked locking on the volatile field, so the lock is taken only until the
            // first instance exists; the application context is stored so no activity is held.
            if (instance == null) {
                synchronized(ServiceHub::class.java) {
                    if (instance == null) {
                        instance = ServiceHub(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }
}
