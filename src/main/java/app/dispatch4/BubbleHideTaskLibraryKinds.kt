/*
 * Runs one of several unrelated callbacks, chosen by kind, against the target and payload given at
 * construction. Each branch casts both values to the types it expects, so a wrong pairing fails
 * with ClassCastException when run() is called. No state is kept between runs: each branch reads
 * and writes only the target, the payload and what is reachable from them. Kinds 12, 13 and 14
 * take a lock held by the target, so that their check and their update happen together. Kind
 * numbers skip values, and any kind not listed falls to the state-restore branch at the end.
 */
package app.dispatch4

import analytics.AnalyticsStringEvent
import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Parcelable
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.util.SparseArray
import android.widget.Toast
import androidx.fragment.app.strictmode.Violation
import androidx.recyclerview.widget.H0_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.m_2
import callbacks.HolderCallback
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.datepicker.E_2
import com.google.common.util.concurrent.t_2
import com.google.common.util.concurrent.z_2
import com.belmenix.bubble.BubbleInfoView
import com.belmenix.bubble.ServiceBubble
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionFragment
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import com.belmenix.playnow.ui.common.details.product.tvod.TvodViewModel
import com.npaw.analytics.video.VideoAdapter
import components.PendingProvider
import components.ProviderSet
import executors.PriorityThreadFactory
import executors.SettableResult
import inject.ProviderHandler
import inject.ValueProvider
import listeners.ValueListener
import media.ValueSource
import observable.LatestValueHolder
import okhttp3.HttpUrl
import renderer.MainHolder
import renderer.RendererEvent
import renderer.RendererEventTask
import reports.ReportSender
import app.imageload.GlideRequests as ImageRequests
import shared.RendererEventDispatcher
import transport.DefaultTransport
import transport.DeliveryRuntime
import videoevents.VideoEvent
import viewstate.SparseStateHolder
import worker.WorkerHolder
import workfutures.WorkerState
import java.util.concurrent.CountDownLatch

/**
 * Library lambdas (datatransport, Material date picker, WorkManager, Firebase components and
 * executors, media3 audio, fragment strict mode, NPAW SDK), a debounced packet lookup
 * (kind 17) and two of unknown origin that the shrinker merged into [BubbleHideTask]: no file of the
 * built app builds these kinds, and they read library-private members, so this file stays out of
 * the build.
 */
class BubbleHideTaskLibraryKinds(val kind: Int, val target: Any?, val payload: Any?,): Runnable {
    override fun run() {
        when (kind) {
            // Passing false to jobFinished tells the job scheduler not to reschedule the finished
            // job.
            0 -> {
                (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
            }
            // Builds a three-line error for the date field: the invalid-date message, then the
            // expected format with the payload filled in, then a range line filled with today's
            // date as formatted by h.d.
            1 -> {
                val h = target as com.google.android.material.datepicker.h
                val textInputLayout = h.a
                val context = textInputLayout.getContext()
                val string = context.getString(R.string.m3_invalid_date)
                val formatArgs = arrayOfNulls<Any>(1)
                val format = context.getString(R.string.m3_invalid_date_format)
                // Spaces become non-breaking spaces, so a format such as "dd MM yyyy" is never
                // wrapped in the middle and shows as one unbroken run.
                formatArgs[0] = (payload as String).replace(' ', '\u00A0')
                val description =
                    String.format(format, *formatArgs)
                val rangeDateFormat = context.getString(R.string.m3_invalid_range_content)
                val dateInstance: java.text.DateFormat = h.d
                val formatArgs2 = arrayOfNulls<Any>(1)
                val currentDate = E_2.f().getTimeInMillis()
                // Gets the same non-breaking replacement as the format text, so the formatted date
                // also stays on one line.
                formatArgs2[0] = dateInstance.format(java.util.Date(currentDate)).replace(' ', '\u00A0')
                val rangeDescription =
                    String.format(
                        rangeDateFormat, *formatArgs2
                    )
                val description2 = StringBuilder()
                description2.append(string).append("\n").append(description).append(
                    "\n"
                ).append(rangeDescription)
                textInputLayout.error = description2.toString()
                h.a()
            }
            6 -> {
                VideoAdapter.b((target as VideoAdapter), payload as VideoEvent)
            }
            // If the holder's future already holds a WorkerState, factory is cancelled with
            // interruption allowed; otherwise factory is given the worker's result through k.
            7 -> {
                val holder = target as WorkerHolder
                val factory = payload as androidx.work.impl.utils.futures.b_2<Any?>
                val state: Any? = holder.future.value
                if (state is WorkerState) factory.cancel(true) else factory.k(holder.worker.result())
            }
            11 -> {
                // Logs the violation together with the target string and rethrows it, so the
                // exception leaves run() and reaches whatever thread executes this runnable.
                val throwable = payload as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (target as String), throwable)
                throw throwable
            }
            12 -> {
                val c = target as ConstraintTrackingWorker
                val future = payload as t_2<Nothing>
                // The test of c.y and the call on c.J both happen while holding c.x, so no other
                // code that locks c.x can change c.y between them.
                synchronized(c.x) {
                    if (c.y) {
                        c.J.i(m_2())
                    } else {
                        c.J.k(future)
                    }
                }
            }
            13 -> {
                val c = target as PendingProvider
                val state = payload as ValueProvider
                // A second call finds delegate already replaced and throws, so a provider can be
                // supplied only once.
                if (c.delegate !== PendingProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler: ProviderHandler?
                synchronized(c) {
                    handler = c.handler
                    c.handler = null
                    c.delegate = state
                }
                handler!!.handle(state)
            }
            14 -> {
                val c = target as ProviderSet
                val state = payload as ValueProvider
                synchronized(c) {
                    // Before values exists, the provider is queued in pendingProviders; afterwards
                    // it is resolved at once with get(). Both the null check and the add happen
                    // under c's lock.
                    if (c.values === null) {
                        c.pendingProviders.add(state)
                    } else {
                        c.values!!.add(state.get())
                    }
                }
            }
            15 -> {
                val c = target as PriorityThreadFactory
                // Sets the priority and, when one was given, the StrictMode policy on the current
                // thread before running payload, so both apply to that work. With a null policy
                // the thread keeps the policy it already has.
                Process.setThreadPriority(c.priority)
                val originalPolicy: StrictMode.ThreadPolicy? = c.threadPolicy
                if (originalPolicy != null) {
                    StrictMode.setThreadPolicy(originalPolicy)
                }
                (payload as Runnable).run()
            }
            16 -> {
                val callable = target as java.util.concurrent.Callable<Any>
                val holder = payload as H0_2
                // Any Exception from the callable becomes the result's exception instead of
                // escaping. Errors are not caught and propagate.
                try {
                    val result = callable.call()
                    (holder.c as SettableResult).setResult(result)
                } catch (e: Exception) {
                    (holder.c as SettableResult).setException(e)
                }
            }
            17 -> {
                val c = target as LatestValueHolder
                // Runs the update only if the holder's latest value still equals the payload. If a
                // newer value arrived after this runnable was posted, this run does nothing, so
                // only the last value of a burst is acted on.
                if (c.latestValue == payload) {
                    c.update(payload)
                }
            }
            18 -> {
                // Reads the source's current value at run time, not at post time, and hands it to
                // the listener.
                val contentTextView = (target as ValueSource).currentValue()
                val listener = payload as ValueListener
                listener.onValue(contentTextView)
            }
            19 -> {
                val c = target as z_2<*>
                val future = payload as t_2<*>
                // Cancels the other future without interrupting it, and only when c.a is an a_2.
                if (c.a is com.google.common.util.concurrent.a_2) {
                    future.cancel(false)
                }
            }
            20 -> {
                val c = target as ReportSender
                // Exceptions while sending are swallowed, so the latch below is counted down on
                // every path. A thread waiting on it is released whether the upload ran, was
                // skipped or failed.
                try {
                    val transportImpl = c.transport
                    val priority = Priority.HIGHEST
                    // Only a DefaultTransport is uploaded, with HIGHEST priority. Any other
                    // transport is skipped, with a WARN log when that tag is loggable.
                    if (transportImpl is DefaultTransport) {
                        val q = transportImpl.context.withPriority(priority)
                        val d = DeliveryRuntime.getInstance().uploader
                        d.upload(q, 1)
                    } else {
                        val f = "TRuntime." + "ForcedSender"
                        if (Log.isLoggable(f, Log.WARN)) {
                            Log.w(
                                f,
                                String.format("Expected instance of `TransportImpl`, got `%s`.", transportImpl)
                            )
                        }
                    }
                } catch (e2: Exception) {
                }
                (payload as CountDownLatch).countDown()
            }
            21 -> {
                val e = target as RendererEventDispatcher
                val audioSessionId =
                    (e.listener as androidx.media3.exoplayer.z_2).a.U
                // The event time is read once and used both inside the event and in sendEvent, so
                // both carry the same timestamp.
                val d = audioSessionId.currentEventTime()
                val n =
                    AnalyticsStringEvent(d, (payload as String), 0)
                audioSessionId.sendEvent(
                    d,
                    1012,
                    n
                )
            }
            22 -> {
                val c = (target as HolderCallback).holder as MainHolder
                val dispatcher = c.eventDispatcher
                // With no handler the renderer event is dropped. Otherwise it is posted to run
                // later on the handler's thread rather than here.
                val s = dispatcher.handler as Handler?
                if (s != null) {
                    val newState = payload as RendererEvent
                    s.post(RendererEventTask(dispatcher, newState, 1))
                }
            }
            else -> {
                // The saved sparse state is restored first and the restored callback is invoked
                // after it, so the callback runs against restored state.
                val c = target as SparseStateHolder
                c.restoreState(payload as SparseArray<Parcelable>)
                c.restoredCallback().invoke()
            }
        }
    }
}
