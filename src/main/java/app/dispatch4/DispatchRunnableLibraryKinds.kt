/*
 * Runs one of many unrelated actions, chosen by kind, on the single target given at construction,
 * casting it to the type that branch expects. Kinds 10 to 12 refresh a detail fragment's parent,
 * and kind 16 updates the TV screen's EPG query. Kind 19 takes a constraint-tracking worker from
 * finding its delegate to an outcome. It hands follow-up work to DispatchRunnable kind 20 and
 * BiDispatchRunnable kind 12, which run when their futures complete. Any kind not listed falls to
 * the idle check at the end.
 */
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
import app.connectivity.PendingActionsTask as ReminderCallback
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
 * Library lambdas (Material text field and time picker, WorkManager, kotlinx.coroutines, NPAW SDK
 * internals), detail-screen refreshes and a TV-screen EPG query (kinds 10, 11, 12,
 * 16: their parent listener and view-model members exist in no class here) and an idle-timeout
 * step of unknown origin that the shrinker merged into
 * [DispatchRunnable]: no file of the app builds these kinds, and they read library-private members,
 * so this file stays out of the build.
 */
class DispatchRunnableLibraryKinds(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            // Refreshes the nearest parent listener when one is found; with none, nothing happens.
            // The Companion.let wrapper only scopes the call.
            10 -> EpisodeVodFragment.Companion.let { _ ->
                (target as EpisodeVodFragment).findParentListener()?.refresh()
            }

            // Walks the fragment's parent chain and maps each entry through
            // FragmentLambdaMapper(11), dropping nulls. Only the first match is refreshed, and an
            // empty result does nothing.
            11 -> TvodFragment.Companion.let { _ ->
                (target as TvodFragment).parentChain()
                    .mapNotNull(FragmentLambdaMapper(11))
                    .firstOrNull()?.refresh()
            }

            12 -> VodFragment.Companion.let { _ ->
                (target as VodFragment).findParentListener()?.refresh()
            }

            16 -> (target as TvScreenFragment).let { tvFragment ->
                tvFragment.tvViewModel.run {
                    // A new EPG query is sent only when the subscriber context has changed and the
                    // channels are known. The context is stored only in that case, so while
                    // channels are still null every later run tries again.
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
                // The TvScreenAction with 4 is posted to the activity's UI on every run, whether
                // or not a query was sent.
                tvFragment.runOnActivityUi(TvScreenAction(tvFragment, 4))
            }

            // Wraps the target in Y(4, target) and runs it on the target's executor, which must be
            // a TaskExecutor or the cast fails.
            0 -> (target as ConstantFactory).executor.let { ref ->
                val s = Y(4, target)
                (ref as TaskExecutor).execute(s)
            }
            2 -> (target as c_2).t(true)
            // Passes whether the popup is showing to t and stores the same value in m, so both
            // follow the popup's state at this moment.
            3 -> (target as i_2).let { b ->
                val showing = b.h.isPopupShowing
                b.t(showing)
                b.m = showing
            }

            4 -> (target as TextInputLayout).let { tv ->
                tv.g_2.requestLayout()
            }

            5 -> (target as e_2).m()
            17 -> VideoAdapter.a(target as VideoAdapter)
            // Nothing is done if the worker's future already holds a FutureCancellation.
            19 -> (target as ConstraintTrackingWorker).let { worker ->
                if (worker.J.a is FutureCancellation) return

                // The delegate's class name comes from the worker's input under the
                // ARGUMENT_CLASS_NAME key. A null or empty name logs "No worker to delegate to."
                // and completes the future with l_2.
                val className = worker.c.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME") as? String
                val logger = q_2.d()
                if (className.isNullOrEmpty()) {
                    logger.b(WorkerLogTags.TAG, "No worker to delegate to.")
                    worker.J.i(androidx.work.l_2())
                } else {
                    // y_2.a creates the delegate from the class name; a null delegate ends the
                    // same way as a missing name.
                    worker.K = y_2.a(worker.a, className, worker.r)
                    if (worker.K == null) {
                        logger.a(WorkerLogTags.TAG, "No worker to delegate to.")
                        val future = worker.J
                        future.i(androidx.work.l_2())
                    } else {
                        val wm = WorkManagerInstance.getInstance(worker.a)
                        // The work record is looked up by the worker's id. If there is no record,
                        // the future is completed with l_2 and the constraints are never checked.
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
                            // When the worker's future completes, with any outcome,
                            // DispatchRunnable kind 20 runs inline with the constraint listener.
                            worker.J.addListener(DispatchRunnable(20, listener), InlineExecutor(2))

                            // The delegate is started only if the record's constraints hold right
                            // now, and its completion runs BiDispatchRunnable kind 12 on
                            // worker.c.c. Otherwise the future gets m_2, the outcome the log calls
                            // a retry.
                            if (tracker.a(generatedParams)) {
                                logger.a(WorkerLogTags.TAG, "Constraints met for delegate $className")
                                try {
                                    val delegatedFuture = worker.K!!.d()

                                    delegatedFuture.addListener(BiDispatchRunnable(12, worker, delegatedFuture), worker.c.c)
                                } catch (t: Throwable) {
                                    val tag = WorkerLogTags.TAG
                                    val str = "Delegated worker $className threw exception in startWork."
                                    // 3 is Log.DEBUG, so the exception is logged only when the
                                    // logger's level allows debug output.
                                    if (logger.a <= 3) Log.d(tag, str, t)
                                    // Under worker.x, a set worker.y turns the failed start into
                                    // m_2, which is logged as a retry; otherwise the future gets
                                    // l_2.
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

            23 -> Timer.a(target as Timer)
            else -> (target as IdleWatcher).let { function ->
                if (function.idleTime >= 300_000) {
                    (function.host.state as IdleState).idleTimeoutReached = true
                    // Resetting to 0 sets the flag once per 300_000 of accumulated idle time. At
                    // 299_999 nothing happens; at 300_000 the flag is set and counting starts
                    // over.
                    function.idleTime = 0
                }
            }
        }
    }
}
