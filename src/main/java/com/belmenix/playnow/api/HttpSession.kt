/*
 * Keeps the subscriber HTTP session alive by sending a prolong request every 20 minutes.
 * startSession schedules a one-shot task on a single-thread scheduled executor. That task posts to
 * the main looper, which sends the request. A success schedules the next one-shot task unless the
 * session was stopped, and a failure ends the chain until startSession is called again. The
 * pending future and the stopped flag are the only shared state, and each new schedule cancels the
 * previous future.
 */
package com.belmenix.playnow.api

import app.network.ResultCallback
import app.threading.CountingThreadFactory
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.Result

class HttpSession(
    private val subscriberController: SubscriberController,
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(
        1,
        CountingThreadFactory("HttpSession")
    ),
) {
    /**
     * The one pending scheduled task, or null when no prolonging is scheduled.
     */
    private var prolongSessionFuture: ScheduledFuture<*>? = null

    /**
     * Volatile so that a write from stopSession is seen by whichever thread later handles a
     * prolong result.
     */
    @Volatile
    private var stopped = false

    private fun prolongHttpSession() {
        prolongSession { result ->
            if (result.isSuccess) {
                Log.d(TAG, "Successfully prolonged subscriber http session")
                if (!stopped) scheduleSessionProlongingApiCall()
            } else {
                Log.e(TAG, "Failed to prolong subscriber http session")
                // cancel(false) ends the chain without interrupting a task already running, so
                // nothing is scheduled again until startSession.
                prolongSessionFuture?.cancel(false)
                prolongSessionFuture = null
            }
        }
    }

    private fun prolongSession(callback: (Result<*>) -> Unit) {
        subscriberController.prolongSubscriberHttpSession().enqueue(ResultCallback(0, callback))
    }

    private fun scheduleSessionProlongingApiCall() {
        // Cancelling first keeps at most one timer pending; calling startSession twice still
        // leaves a single scheduled request.
        prolongSessionFuture?.cancel(false)
        prolongSessionFuture =
            executor.schedule(Runnable {
                try {
                    // The executor thread only posts; the request itself is started from the main
                    // thread. The catch logs errors that would otherwise stay inside the future,
                    // which nothing reads.
                    Handler(Looper.getMainLooper()).post { prolongHttpSession() }
                } catch (e: Throwable) {
                    Log.e(TAG, "Exception on future execution", e)
                }
            }, PROLONG_SESSION_INTERVAL_VALUE, PROLONG_SESSION_INTERVAL_UNIT)
    }

    fun startSession() {
        // Clearing the flag lets success callbacks reschedule again. The first request goes out
        // after a full interval, not immediately.
        stopped = false
        scheduleSessionProlongingApiCall()
    }

    fun stopSession() {
        // A prolong request already enqueued is not cancelled here, but on success its callback
        // schedules nothing once the session is stopped.
        stopped = true
        // Unlike the failure path, this passes true and may interrupt a task that is already
        // running.
        prolongSessionFuture?.cancel(true)
        prolongSessionFuture = null
    }

    companion object {
        private const val TAG = "n7.HttpSession"

        /** Sends the prolong request now (mode 0 of SessionRunnable). */
        @JvmStatic
        fun runProlongHttpSession(session: HttpSession) = session.prolongHttpSession()

        /** Posts the prolong request to the main looper, as the scheduled task does. */
        @JvmStatic
        fun postProlongingCall(session: HttpSession) {
            Handler(Looper.getMainLooper()).post { session.prolongHttpSession() }
        }

        /** The prolong answer, as prolongHttpSession handles it: success schedules the next request, failure ends the chain. */
        @JvmStatic
        fun onProlongResult(session: HttpSession, result: Result<*>): Any {
            if (result.isSuccess) {
                Log.d(TAG, "Successfully prolonged subscriber http session")
                if (!session.stopped) session.scheduleSessionProlongingApiCall()
            } else {
                Log.e(TAG, "Failed to prolong subscriber http session")
                session.prolongSessionFuture?.cancel(false)
                session.prolongSessionFuture = null
            }
            return Unit
        }
        /**
         * The delay runs from the moment of scheduling, that is from start or from the previous
         * successful answer.
         */
        private const val PROLONG_SESSION_INTERVAL_VALUE = 20L
        private val PROLONG_SESSION_INTERVAL_UNIT = TimeUnit.MINUTES
    }
}
