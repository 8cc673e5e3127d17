/*
 * Keeps at most one tracking session and routes playback events to it. Each startSession call
 * cancels the pending StartingTask and creates a new one. An untimed criteria starts the session
 * right away on the main thread. A timed one first waits until the configured media is current and
 * is playing or paused, then waits for the criteria's duration. The factory's callback stores the
 * session in currentSession unless the task was cancelled. The post methods forward events to that
 * session or log a warning, and stopSession cancels any pending start, sends SessionStop, flushes
 * and clears the session.
 */
package com.belmenix.playnow.player.tracking

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.filter
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.common.lifecycle.switchMapFunction
import com.belmenix.common.log.Logger
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.tracking.api.TrackingSession
import playback.session.PlaybackSessionConfig
import events.TrackingEvent.EventDetails
import events.TrackingEvent.EventDetails.Completed
import events.TrackingEvent.EventDetails.Paused
import events.TrackingEvent.EventDetails.Playing
import events.TrackingEvent.EventDetails.SessionStop
import events.TrackingEvent.EventDetails.Stopped
import org.threeten.bp.Duration

class TrackingManager(
    private val trackingSessionFactory: TrackingSession.Factory,
    private val logger: Logger,
    private val currentRendererItem: LiveData<RenderItem?>,
    private val playState: LiveData<PlayState>,
) {

    inner class StartingTask(
        private val criteria: TrackingCriteria,
        private val config: PlaybackSessionConfig,
        private val duration: Duration?,
        private val cbk: (TrackingSession?) -> Unit,
    ) {

        /**
         * Zero for Untimed or for a Timed criteria without a duration; a Timed duration of 5
         * seconds gives 5000.
         */
        private val delayMillis = (criteria as? TrackingCriteria.Timed)?.duration?.toMillis() ?: 0L

        private val startingRunnable = Runnable { startIfCurrent() }
        private val observer = StartingObserver()

        /**
         * Volatile so the flag set by cancel is visible on whichever thread runs the factory
         * callback.
         */
        @Volatile
        private var cancelled = false

        // Emits true once the configured media is current and playback is playing or paused
        private val liveData = currentRendererItem
            .switchMapFunction { renderItem ->
                MutableLiveData<Boolean>().also {
                    // Resetting to false for every new render item lets distinct pass a fresh true
                    // when the matching media becomes current again.
                    it.safeSetValue(false)
                    renderItem?.mediaId.let { mediaId ->
                        if (mediaId == config.mediaId) it.safeSetValue(true)
                    }
                }
            }
            .distinct()
            .filter { it == true }
            .switchMapFunction {
                // Inner chain emits true when the play state moves into PLAYING or PAUSED, and is
                // rebuilt on each outer true.
                playState
                    .map { it in listOf(PlayState.PLAYING, PlayState.PAUSED) }
                    .distinct()
                    .filter { it == true }
            }

        private fun startIfCurrent() {
            // Checked again because the media may have changed while the delay ran.
            if (currentRendererItem.value?.mediaId != config.mediaId) return
            trackingSessionFactory.startSession(config, duration) { sessionResult ->
                sessionResult.onFailure { logger.error(TAG, "Error starting tracking session", it) }
                // A cancelled task never calls back, so it cannot overwrite the session of a newer
                // task; a failed start passes null.
                if (!cancelled) cbk(sessionResult.getOrNull())
            }
        }

        inner class StartingObserver : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                // The observer removes itself after the first true, so the delayed start is
                // scheduled only once per task.
                handler.postDelayed(startingRunnable, delayMillis)
                liveData.removeObserver(this)
            }
        }

        fun cancel() {
            cancelled = true
            // LiveData observers must be added and removed on the main thread, so removal is
            // posted to the main-looper handler.
            handler.post {
                liveData.removeObserver(observer)
                handler.removeCallbacks(startingRunnable)
            }
        }

        fun start() {
            handler.post {
                when (criteria) {
                    is TrackingCriteria.Untimed -> startingRunnable.run()
                    is TrackingCriteria.Timed -> liveData.observeForever(observer)
                }
            }
        }
    }

    companion object {

        const val TAG = "n7.TrackingManager"
    }

    /**
     * All StartingTask scheduling and observing runs on the main looper through this handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var startingTask: TrackingManager.StartingTask? = null
    private var currentSession: TrackingSession? = null

    fun stopSession(position: Int, duration: Duration?) {
        startingTask?.cancel()
        startingTask = null
        // SessionStop is posted before the session is flushed and cleared, so it still reaches the
        // session.
        postEvent(SessionStop(position), duration)
        currentSession?.flushEvents()
        currentSession = null
    }

    private fun PlayState?.toEventDetails(position: Int): EventDetails? = when (this) {
        PlayState.PLAYING -> Playing(position)
        PlayState.PAUSED -> Paused(position)
        PlayState.STOPPED -> Stopped(position)
        PlayState.COMPLETED -> Completed(position)
        null -> null
    }

    /**
     * Warns instead of tracking when no session exists; a null state is warned about in
     * sendStateEvent.
     */
    fun postPlayStateEvent(state: PlayState?, position: Int, duration: Duration?) {
        currentSession
            ?.let { sendStateEvent(it, state, position, duration) }
            ?: let { logger.warn(TAG, "Cannot post event for playstate $state; null tracking session") }
    }

    private fun sendStateEvent(
        session: TrackingSession,
        state: PlayState?,
        position: Int,
        duration: Duration?,
    ) {
        state.toEventDetails(position)
            ?.let { postEventToSession(session, it, duration) }
            ?: let {
                logger.warn(TAG, "Cannot get tracking event for playstate: $state")
            }
    }

    fun postEvent(eventDetails: EventDetails, duration: Duration?) {
        currentSession
            ?.let { postEventToSession(it, eventDetails, duration) }
            ?: let { logger.warn(TAG, "Cannot post event: $eventDetails; null tracking session") }
    }

    /**
     * The callback runs once the factory replies, and currentSession takes the result even when it
     * is null.
     */
    fun startSession(criteria: TrackingCriteria, config: PlaybackSessionConfig, duration: Duration?, cbk: () -> Unit) {
        startingTask?.cancel()
        StartingTask(criteria, config, duration) {
            currentSession = it
            cbk()
        }.also { startingTask = it }.start()
    }

    private fun postEventToSession(session: TrackingSession, eventDetails: EventDetails, duration: Duration?) {
        session.track(eventDetails, duration)
    }
}
