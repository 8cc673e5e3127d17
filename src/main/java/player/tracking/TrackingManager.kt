/*
 * Turns playback state changes and explicit player events into queued tracking events for the
 * current session. postPlayState maps a PlayState to event details and postEvent takes details
 * directly; each one logs and returns when session is null, and otherwise hands off to
 * recordEvent. recordEvent drops an event equal to the session's last one, or else queues it and
 * flushes once the queue reaches the buffer size. PlaybackTracker uses the main-thread handler and
 * currentItem to schedule and follow its work.
 */
package player.tracking

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.tracking.NewEvent
import app.tracking.TrackingClient
import app.tracking.TrackingSession
import com.belmenix.playnow.TagLog
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.player.renderer.RenderItem
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import playerevent.PlayerEvent
import playerevent.PlayerEventDetails

class TrackingManager(
    internal val config: TrackingClient,
    internal val logger: TagLog,
    currentRendererItem: LiveData<RenderItem?>,
    internal val playState: LiveData<PlayState?>
) {
    val currentItem: LiveData<RenderItem?> = currentRendererItem

    /**
     * Bound to the main looper, so runnables posted here run on the main thread.
     */
    internal val handler = Handler(Looper.getMainLooper())


    fun postPlayState(playState: PlayState?, detailsSource: Int, elapsed: Duration) {
        // Read once into a local so the null check and the later use see the same session even if
        // the var is reassigned meanwhile.
        val session = session
        if (session == null) {
            logger.i("acme.TrackingManager", "Cannot post event for playstate $playState; null tracking session", null)
            return
        }

        // PLAYING, PAUSED and BUFFERING each get a fixed code and COMPLETED uses the one-argument
        // form; any other state, null included, gives no event and is only logged.
        val event = when (playState) {
            PlayState.PLAYING -> PlayerEventDetails(0, detailsSource)
            PlayState.PAUSED -> PlayerEventDetails(2, detailsSource)
            PlayState.BUFFERING -> PlayerEventDetails(6, detailsSource)
            PlayState.COMPLETED -> PlayerEventDetails(detailsSource)
            else -> null
        }

        if (event != null) {
            recordEvent(session, event, elapsed)
        } else {
            logger.i("acme.TrackingManager", "Cannot get tracking event for playstate: $playState", null)
        }
    }

    fun postEvent(details: PlayerEventDetails, elapsed: Duration) {
        val session = session
        if (session == null) {
            logger.i(
                "acme.TrackingManager",
                "Cannot post event: $details; null tracking session",
                null
            )
            return
        }

        recordEvent(session, details, elapsed)
    }

    // Skips an event equal to the last one registered; otherwise queues it and flushes once the batch is full.
    private fun recordEvent(
        session: TrackingSession,
        details: PlayerEventDetails,
        elapsed: Duration
    ) {
        val event = NewEvent(details, elapsed)
        // getAndSet stores the new event and returns the previous one, so an event equal to the
        // last one is logged and not queued.
        val duplicate = session.lastEvent.getAndSet(event) == event
        val sessionLogger = session.logger
        if (duplicate) {
            sessionLogger.w("acme.TrackingSession", "Dropping duplicate event at $elapsed: $details", null)
        } else {
            sessionLogger.w("acme.TrackingSession", "Registering event at $elapsed: $details", null)
            val queue = session.queue
            // Besides the playback elapsed time, each event records the wall-clock time since the
            // session's startTime.
            queue.put(PlayerEvent(details, Duration.between(session.startTime, Instant.now()), elapsed))
            // With a bufferSize of 10, the put that brings the queue to ten events triggers the
            // flush.
            if (queue.size >= session.trackerContext.bufferSize) {
                session.flush()
            }
        }
    }

    var session: TrackingSession? = null
    internal var playbackTracker: PlaybackTracker? = null

    companion object
}
