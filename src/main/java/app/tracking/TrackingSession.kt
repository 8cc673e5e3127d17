/*
 * Buffers player events in a blocking queue and sends them as one batch through trackingController
 * when flush is called. flush drains the queue, stops early if it was empty or the player
 * configuration has no usable tracking URL, and otherwise enqueues an asynchronous call carrying
 * session and customer ids and the time elapsed since startTime.
 */
package app.tracking

import app.network.ResultCallback
import app.playnow.callbacks.PlayNowResultCallback
import com.belmenix.playnow.TagLog
import com.belmenix.playnow.player.session.SessionConfig
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicReference
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import playerevent.PlayerEvent
import retrofit2.Call
import playerevent.PlayerEventList

class TrackingSession internal constructor(
    val trackingController: ClickHandler,
    val startTime: Instant?,
    val trackerContext: TrackerContext,
    internal val playbackSessionConfig: SessionConfig,
    val logger: TagLog
) {

    companion object {
        private const val TAG: String = "app.TrackingSession"
    }

    /**
     * Thread-safe, so producers may add events while flush drains it.
     */
    val queue = LinkedBlockingQueue<PlayerEvent>()

    val lastEvent = AtomicReference<NewEvent?>()

    /** Sends all queued events to the tracking url of the current player configuration. */
    fun flush() {
        // drainTo moves every element present into the list; events added afterwards wait for the
        // next flush.
        val events = mutableListOf<PlayerEvent>()
            .also { queue.drainTo(it) }
        if (events.isEmpty()) {
            logger.w(TAG, "Empty event list, abort send", null)
            return
        }
        val tracking = playbackSessionConfig
            .playerConfiguration
            ?.tracking
        val hostUrl = tracking
            ?.url
            ?.resolve("events.gif")

        // Events drained above are not put back into the queue when this check returns.
        if (tracking == null || hostUrl == null || hostUrl.toString().isBlank()) {
            logger.i(TAG, "Cannot send tracking, player configuration tracking url is empty.", null)
            return
        }

        val subject = tracking.sessionId
        val application = tracking.customerId
        val duration = Duration.between(startTime, Instant.now())

        // The cast lets the call be enqueued with a ResultCallback wrapping PlayNowResultCallback,
        // which receives this session and the drained batch.
        @Suppress("UNCHECKED_CAST")
        (trackingController.sendEvents(
            hostUrl,
            subject,
            application,
            duration,
            PlayerEventList(events),
            "V1"
        ) as Call<Any?>).enqueue(ResultCallback(0,
            PlayNowResultCallback(
            19,
            this,
            events
        )
        ))

    }

}
