package app.dispatch4

import android.content.Intent
import android.os.Build
import android.transition.Slide
import android.transition.TransitionManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.media3.session.Y
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.m_2
import androidx.work.q_2
import androidx.work.y_2
import app.cache.holder.DeviceConfig
import app.fragment.parentChain
import fragments.runOnActivityUi
import app.connectivity.ScheduledJobRunner
import app.datasource2.EpgQuery
import app.executors.InlineExecutor
import app.futures.FutureCancellation
import androidx.core.content.ContextCompat as ColorCompat
import app.session.IdleState
import app.session.IdleWatcher
import app.tasks.TaskExecutor
import app.threading.MainThread
import app.worklog.WorkerLogTags
import app.workmanager.WorkManagerInstance
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textfield.c_2
import com.google.android.material.textfield.i_2
import com.google.android.material.timepicker.e_2
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.auth.InitialCallManager
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.PlaybackErrorHandler
import com.belmenix.playnow.ui.RestartActivity
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderCallback
import com.belmenix.playnow.ui.common.details.catalog.vod.FragmentLambdaMapper
import com.belmenix.playnow.ui.common.details.product.episodevod.EpisodeVodFragment
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import com.belmenix.playnow.ui.player.PlayerActivity
import com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlayController as LiveOverlayController
import com.belmenix.playnow.ui.tv.tv.TvScreenAction
import com.belmenix.playnow.ui.tv.tv.TvScreenFragment
import com.belmenix.playnow.ui.tv.tv.TvScreenViewModel
import com.belmenix.playnow.ui.video.rental.playkino.CrossFader
import com.npaw.analytics.video.VideoAdapter
import com.npaw.core.util.Timer
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.d0_2
import org.threeten.bp.Duration

/**
 * Runs one action chosen by kind. The target must be the type that kind's branch casts to, or the
 * cast throws ClassCastException. Any kind other than 0 to 23 is treated as an IdleWatcher.
 */
class DispatchRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            // The executor must be a TaskExecutor. It runs the target wrapped in Y with tag 4, not
            // the target itself.
            0 -> (target as ConstantFactory).executor.let { ref ->
                val s = Y(4, target)
                (ref as TaskExecutor).execute(s)
            }
            1 -> (target as CollapsingToolbarLayout).requestLayout()
            2 -> (target as c_2).t(true)
            3 -> (target as i_2).let { b ->
                val showing = b.h.isPopupShowing
                b.t(showing)
                b.m = showing
            }

            4 -> (target as TextInputLayout).let { tv ->
                tv.g_2.requestLayout()
            }

            5 -> (target as e_2).m()
            6 -> InitialCallManager.initialGetSubscriberHandler1.retryInitialGetSubscriber(target as InitialCallManager)
            7 -> MainActivity.Companion.let { _ ->
                val mainActivity = target as MainActivity
                // Nothing is applied until tabsState is ready, so running this earlier leaves the
                // current theme unchanged.
                if (mainActivity.tabsState.ready) {
                    if (mainActivity.tabsState.kidsMode) {

                        AppLogger.d("acme.MainActivity", "Set app theme to Kids Theme", null)
                        // ratioPath mirrors kidsMode and is reset in the normal branch, so it
                        // always matches the theme set last.
                        DeviceConfig.isKidsMode = true
                        mainActivity.setTheme(2132017539)
                        mainActivity.window?.setBackgroundDrawableResource(2131231548)
                        mainActivity.window?.navigationBarColor = ColorCompat.getColor(mainActivity, 2131100606)
                        val window = mainActivity.window
                        val controller = WindowCompat.getInsetsController(window, window.decorView)
                        controller.isAppearanceLightNavigationBars = true

                        mainActivity.findTabsFragment()?.applyNavigationTheme(true)
                    } else {
                        AppLogger.d("acme.MainActivity", "Set app theme to Normal Theme", null)
                        DeviceConfig.isKidsMode = false
                        mainActivity.setTheme(2132017170)
                        mainActivity.window?.setBackgroundDrawableResource(2131099680)
                        mainActivity.window?.navigationBarColor = ColorCompat.getColor(mainActivity, 2131100533)
                        val window = mainActivity.window
                        val controller = WindowCompat.getInsetsController(window, window.decorView)
                        controller.isAppearanceLightNavigationBars = false

                        mainActivity.findTabsFragment()?.applyNavigationTheme(false)
                    }
                }
            }

            8 -> (target as PlaybackErrorHandler).logDeviceCodecs()
            9 -> RestartActivity.Companion.let { _ ->
                val context = MainActivity::class.java.let { clss ->
                    val ctx = target as RestartActivity
                    Intent(ctx, clss).apply {
                        // Extras are copied only when present, so MainActivity gets whatever
                        // RestartActivity was started with.
                        if (ctx.intent?.extras != null)
                            putExtras(ctx.intent.extras!!)
                    }
                }
                AppLogger.log("acme.RestartActivity", "Starting MainActivity", null)
                (target as RestartActivity).startActivity(context)
            }

            10 -> EpisodeVodFragment.Companion.let { _ ->
                (target as EpisodeVodFragment).findParentListener()?.refresh()
            }

            11 -> TvodFragment.Companion.let { _ ->
                (target as TvodFragment).parentChain()
                    .mapNotNull(FragmentLambdaMapper(11))
                    .firstOrNull()?.refresh()
            }

            12 -> VodFragment.Companion.let { _ ->
                (target as VodFragment).findParentListener()?.refresh()
            }

            13 -> ProductPurchaseDialogFragment.Companion.let { _ ->
                val fragment = target as ProductPurchaseDialogFragment
                val requests: com.bumptech.glide.RequestManager = com.bumptech.glide.Glide.with(fragment)
                // The image size is read from the icon's current width and height, which are 0
                // before layout. binding must be non-null here, or the !! throws.
                val r: com.bumptech.glide.RequestBuilder<*> = requests.load(fragment.productDigest?.billboards?.let {
                    it.getBestGenericImage()?.forSize(
                        (fragment.binding!!.icon as ImageView).width,
                        (fragment.binding!!.icon as ImageView).height
                    )
                })
                r.into(fragment.binding!!.icon as ImageView)
            }

            14 -> PlayerActivity.Companion.let { _ ->
                (target as PlayerActivity).hideOverlay()
            }

            15 -> (target as LiveOverlayController).let { v ->
                v.infoPanel.visibility = View.GONE
                v.headerPanel.visibility = View.GONE
                // A footer that is already INVISIBLE is left as it is. Only a visible footer is
                // collapsed to GONE.
                if (v.footerPanel.visibility != View.INVISIBLE)
                    v.footerPanel.visibility = View.GONE
                // The transition has to start before slidingPanel's visibility changes, or the
                // change is not animated. It slides only that panel in from the bottom over 200
                // ms.
                TransitionManager.beginDelayedTransition(
                    v.rootLayout, Slide(Gravity.BOTTOM).apply {
                        duration = 200
                        addTarget(v.slidingPanel)
                    })
                v.slidingPanel.visibility = View.VISIBLE
                v.detailsShown = true
            }

            16 -> (target as TvScreenFragment).let { tvFragment ->
                tvFragment.tvViewModel.run {
                    // The EPG is queried again only when the subscriber context has changed and
                    // channels are loaded. The new context is stored first, so a repeat run with
                    // the same context does nothing.
                    if (this.lastSubscriberContext != this.subscriberSource.data.d()) this.channels.d()?.let {
                        lastSubscriberContext = subscriberSource.data.d() as SubscriberContext?
                        this.epgQuery.k(
                            EpgQuery(
                                it.map(SpecLiveDigest::rankLiveId),
                                TvScreenViewModel.now(), TvScreenViewModel.now().C(1)
                            )
                        )
                    }
                }
                tvFragment.runOnActivityUi(TvScreenAction(tvFragment, 4))
            }

            17 -> VideoAdapter.a(target as VideoAdapter)
            18 -> (target as CrossFader).showNext()
            19 -> (target as ConstraintTrackingWorker).let { worker ->
                if (worker.J.a is FutureCancellation) return

                val className = worker.c.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME") as? String
                val logger = q_2.d()
                // A missing or empty class name, a delegate that cannot be created, and a missing
                // work record all complete J with l_2.
                if (className.isNullOrEmpty()) {
                    logger.b(WorkerLogTags.TAG, "No worker to delegate to.")
                    worker.J.i(androidx.work.l_2())
                } else {
                    worker.K = y_2.a(worker.a, className, worker.r)
                    if (worker.K == null) {
                        logger.a(WorkerLogTags.TAG, "No worker to delegate to.")
                        val future = worker.J
                        future.i(androidx.work.l_2())
                    } else {
                        val wm = WorkManagerInstance.getInstance(worker.a)
                        val generatedParams = wm.database.workRecordDao().getWorkRecord(worker.c.a.toString())

                        if (generatedParams == null) {
                            val future = worker.J
                            val tag = WorkerLogTags.TAG
                            future.i(androidx.work.l_2())
                        } else {
                            val trackers = wm.trackers
                            val tracker = androidx.work.impl.constraints.g(trackers)
                            val dispatcher = wm.workTaskExecutor.taskCoroutineDispatcher
                            val listener = androidx.work.impl.constraints.i_2.a(
                                tracker, generatedParams, dispatcher, worker
                            )
                            // This listener is registered before any outcome below, so kind 20
                            // runs on d0_2 whenever J completes, on every path that follows.
                            worker.J.addListener(DispatchRunnable(20, listener), InlineExecutor(2))

                            // The delegate starts only if constraints hold right now. Otherwise J
                            // completes with m_2 and the delegate is never started.
                            if (tracker.a(generatedParams)) {
                                logger.a(WorkerLogTags.TAG, "Constraints met for delegate $className")
                                try {
                                    val delegatedFuture = worker.K!!.d()

                                    // The delegate's future reports back through kind 12 on the
                                    // executor from worker.c.c.
                                    delegatedFuture.addListener(BiDispatchRunnable(12, worker, delegatedFuture), worker.c.c)
                                } catch (t: Throwable) {
                                    val tag = WorkerLogTags.TAG
                                    val str = "Delegated worker $className threw exception in startWork."
                                    if (logger.a <= 3) Log.d(tag, str, t)
                                    // y is read under the lock on x. If y is set, a throwing
                                    // delegate leads to m_2 (retry), otherwise to l_2.
                                    synchronized(worker.x) {
                                        if (worker.y) {
                                            logger.a(tag, "Constraints were unmet, Retrying.")
                                            val future = worker.J
                                            future.i(m_2())
                                        } else {
                                            val future = worker.J
                                            future.i(androidx.work.l_2())
                                        }
                                    }
                                }
                            } else {
                                logger.a(WorkerLogTags.TAG, "Constraints not met for delegate $className. Requesting retry.")
                                val future = worker.J
                                future.i(m_2())
                            }
                        }
                    }
                }
            }

            20 -> (target as d0_2).d(null)
            // The captured callback is null, so this always throws.
            21 -> null!!

            22 -> (target as ScheduledJobRunner).let {
                val probe = it.hostConfig
                // Probe connectivity by opening a TCP connection on port 443.
                var socket: Socket? = null
                // The socket is closed in finally on every path, including connect failures.
                // connect waits at most 10000 ms.
                val result: Result<Duration> = try {
                    socket = Socket()
                    val address = InetSocketAddress(probe.host, 443)
                    val start = System.nanoTime()
                    socket.connect(address, 10000)
                    val end = System.nanoTime()
                    // The duration measures only the connect call, from the two nanoTime readings.
                    if (socket.isConnected) Result.success(Duration.ofNanos(end - start))
                    else Result.failure(RuntimeException("Timeout"))
                } catch (e: Throwable) {
                    Result.failure(e)
                } finally {
                    socket?.close()
                }
                // On success the callback is posted to the main thread and no further check is
                // scheduled. On failure the check is scheduled again after retryDelay, so probing
                // repeats until a connection succeeds.
                if (result.isSuccess) {
                    AppLogger.d("acme.InternetAvailProvider", "Internet available. Notify and exit", null)
                    MainThread.post(ReminderCallback(10, it))
                } else {
                    AppLogger.d("acme.InternetAvailProvider", "No Internet available. Scheduling check after ${it.retryDelay}", null)
                    it.scheduleCheck(it.retryDelay)
                }
            }

            23 -> Timer.a(target as Timer)
            else -> (target as IdleWatcher).let { function ->
                if (function.idleTime >= 300_000) {
                    (function.host.state as IdleState).idleTimeoutReached = true
                    function.idleTime = 0
                }
            }
        }
    }

}

/** The best generic image of billboards whose lists may hold nulls. */
private fun Map<com.belmenix.playnow.api.v2.common.dto.Image.Label, List<com.belmenix.playnow.api.v2.common.dto.Image?>>.getBestGenericImage() =
    com.belmenix.playnow.api.v2.common.dto.getBestGenericImage(mapValues { it.value.filterNotNull() })

// Kind 15 undoes the live overlay's showOverlay: its bars and the container the panel slides in.
private val LiveOverlayController.headerPanel get() = bottomBar
private val LiveOverlayController.footerPanel get() = topBar
private val LiveOverlayController.rootLayout get() = controlsContainer
