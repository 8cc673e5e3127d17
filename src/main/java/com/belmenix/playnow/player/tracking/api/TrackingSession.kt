/*
 * Opens a playback tracking session with an init request, then queues playback events and posts
 * them in batches. Factory builds a Retrofit TrackingController, and startSession sends the init
 * call and passes a TrackingSession to its callback once the call succeeds. Calls to track go
 * through registerEvent, which drops an event equal to the one just before it and stamps each kept
 * event with the time elapsed since sessionStart. The queue is flushed when it reaches
 * trackerContext.batchSize or when flushEvents is called, and a batch whose post fails goes back
 * into the queue for the next flush.
 */
package com.belmenix.playnow.player.tracking.api

import com.belmenix.common.http.okhttp3.HeaderInterceptor
import com.belmenix.common.http.okhttp3.retrofit.ResultCallback
import com.belmenix.common.log.Logger
import com.belmenix.common.log.TagLogger
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.tracking.api.converter.DelimitedConverter
import com.belmenix.playnow.player.tracking.api.converter.EnumConverter
import com.belmenix.playnow.player.tracking.api.converter.TrackingEventListStringConverter
import events.EventBatch
import events.TrackingEvent
import events.TrackingEvent.EventDetails
import okhttp3.OkHttpClient
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import playback.PlaybackSession.PlaybackSessionConfig
import retrofit2.Retrofit
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicReference

@Suppress("LongParameterList")
public class TrackingSession(
    private val trackingController: TrackingController,
    public val sessionStart: Instant,
    public val trackerContext: TrackerContext,
    public val playbackSessionConfig: PlaybackSessionConfig,
    private val logger: Logger = TagLogger(),
) {

    @Suppress("TooManyFunctions")
    public class Factory(
        private val trackerContext: TrackerContext,
        private val trackingController: TrackingController,
        private val logger: Logger = TagLogger(),
    ) {
        /**
         * Retrofit tries converter factories in the order they are added, and the first one that
         * handles a type is used. Response callbacks run on the given executor, which is a single
         * new thread by default. No user agent is passed to adaptOkHttpClient, so no header
         * interceptor is added.
         */
        public constructor(
            trackerContext: TrackerContext,
            okHttpClient: OkHttpClient = OkHttpClient(),
            executor: Executor = Executors.newSingleThreadExecutor(),
            logger: Logger = TagLogger(),
        ) : this(
            trackerContext,
            Retrofit.Builder()
                .client(adaptOkHttpClient(okHttpClient))
                .callbackExecutor(executor)
                .addConverterFactory(TrackingEventListStringConverter.ListConverterFactory())
                .addConverterFactory(DelimitedConverter.Factory(";"))
                .addConverterFactory(EnumConverter.Factory())
                .baseUrl("https://tracker.example/")
                .build()
                .create(TrackingController::class.java),
            logger,
        )

        /**
         * The callback gets a failure at once when the player configuration is null, and otherwise
         * the mapped init result. When the endpoint URL is blank, the method returns without ever
         * calling the callback.
         */
        public fun startSession(
            playbackSessionConfig: PlaybackSessionConfig,
            serviceTime: Duration?,
            callback: (Result<TrackingSession>) -> Unit,
        ) {
            val playerConfiguration = playbackSessionConfig.playerConfiguration ?: run {
                logger.warn(TAG, "Null configuration, not starting tracking session")
                callback(Result.failure(IllegalArgumentException("Null player configuration (this might happen with trailers)")))
                return
            }
            val playItem = playbackSessionConfig.playItem
            val trackingConfiguration = playerConfiguration.trackingConfiguration
            val videoSession = playerConfiguration.videoSession
            // Only DASH sources are looked at, and the first one's URL is used. When there is
            // none, the tracking base URL is sent as videoUrl instead.
            val sources = playbackSessionConfig.videoInfo.sourcesByFormat[Video.Format.DASH].orEmpty()
            val videoUrl = sources.firstOrNull()?.url

            // Live streams have no fixed length and are reported with a negative duration
            val encodedDuration = when (playItem.videoType) {
                // Any non-live item with serviceTime null is reported with a duration of zero.
                Video.Type.LIVE -> Duration.ofSeconds(-1)
                else -> serviceTime ?: Duration.ZERO
            }
            val trackingEndpointUrl = trackingConfiguration.baseUrl.resolve("init.gif")

            if (trackingEndpointUrl == null || trackingEndpointUrl.toString().isBlank()) {
                logger.warn(TAG, "Cannot init tracking, player configuration tracking url is empty.")
                return
            }

            trackingController.initSession(
                trackingEndpointUrl,
                trackingConfiguration.trackingId,
                videoSession.viewId,
                trackingConfiguration.sessionTimeout,
                encodedDuration,
                trackingConfiguration.heartbeatInterval,
                sessionId = videoSession.sessionId,
                videoType = trackingConfiguration.videoInfo.type,
                contentId = playItem.content.id,
                deviceId = trackerContext.deviceId,
                videoUrl = videoUrl ?: trackingConfiguration.baseUrl,
                appVersion = trackerContext.appVersion,
                userId = null,
                brand = trackerContext.brand,
                terminal = trackerContext.terminal,
                model = trackerContext.model,
                country = trackerContext.country,
                region = trackerContext.region,
                operator = trackerContext.operator,
                networkType = trackerContext.networkType,
                connectionType = trackerContext.connectionType,
            ).enqueue(
                ResultCallback { res ->
                    val trackingSession = res.map {
                        // sessionStart is taken when the init response arrives, not when the
                        // request was sent, and every event offset is measured from it.
                        TrackingSession(trackingController, Instant.now(), trackerContext, playbackSessionConfig, logger)
                    }
                    callback(trackingSession)
                },
            )
        }

        public companion object {
            /**
             * newBuilder starts from the given client's settings and leaves that client unchanged.
             * A User-Agent HeaderInterceptor is added only when a user agent is given.
             */
            public fun adaptOkHttpClient(okHttpClient: OkHttpClient, userAgent: String? = null): OkHttpClient {
                var builder = okHttpClient.newBuilder()
                if (userAgent != null) {
                    builder = builder.addInterceptor(HeaderInterceptor("User-Agent") {
                        userAgent
                    })
                }
                return builder.build()
            }
        }
    }

    /**
     * Holds the most recently registered event so that an immediate repeat can be recognised.
     */
    private val lastEvent = AtomicReference<NewEvent>()

    /**
     * Data class equality compares details and playPosition, and registerEvent relies on this to
     * spot duplicates.
     */
    data class NewEvent(
        val details: EventDetails,
        val playPosition: Duration?,
    )

    /**
     * The queue is unbounded, so put never blocks.
     */
    private val eventQueue: BlockingQueue<TrackingEvent> = LinkedBlockingQueue()

    /**
     * drainTo moves only what is queued at that moment, and events added afterwards wait for the
     * next flush. An empty drain is logged and nothing is sent.
     */
    public fun flushEvents() {
        val queued = arrayListOf<TrackingEvent>()
        eventQueue.drainTo(queued)
        sendEvents(queued)
    }

    private fun registerEvent(newEvent: NewEvent) {
        // getAndSet compares against the previous event only. For example, pause at 10s twice in a
        // row drops the second, but pause, play, pause at 10s keeps all three.
        if (lastEvent.getAndSet(newEvent) == newEvent) {
            logger.info(TAG, "Dropping duplicate event at ${newEvent.playPosition}: ${newEvent.details}")
            return
        }
        logger.info(TAG, "Registering event at ${newEvent.playPosition}: ${newEvent.details}")

        eventQueue.put(TrackingEvent(newEvent.details, Duration.between(sessionStart, Instant.now()), newEvent.playPosition))

        // With batchSize 5, the fifth queued event sends all five. With batchSize 0 or less, every
        // event is sent as soon as it is registered.
        if (eventQueue.size >= trackerContext.batchSize) {
            flushEvents()
        }
    }

    /**
     * The endpoint is read from playbackSessionConfig again on every send.
     */
    private fun sendEvents(events: List<TrackingEvent>) {
        if (events.isEmpty()) {
            logger.info(TAG, "Empty event list, abort send")
            return
        }

        val playerConfiguration = playbackSessionConfig.playerConfiguration
        val trackingConfiguration = playerConfiguration?.trackingConfiguration
        val trackingEndpointUrl = trackingConfiguration?.baseUrl?.resolve("events.gif")

        // On this path the drained events are not put back into the queue.
        if (trackingConfiguration == null || trackingEndpointUrl == null || trackingEndpointUrl.toString().isBlank()) {
            logger.warn(TAG, "Cannot send tracking, player configuration tracking url is empty.")
            return
        }

        // The elapsed time here is measured at send time, separately from each event's own offset.
        trackingController.postEvents(
            trackingEndpointUrl,
            trackingConfiguration.trackingId,
            trackingConfiguration.sessionTimeout,
            Duration.between(sessionStart, Instant.now()),
            EventBatch(events),
        ).enqueue(ResultCallback { res ->
            if (res.isSuccess) {
                logger.info(TAG, "Successfully posted ${events.size} events")
            } else {
                logger.warn(TAG, "Failed to post ${events.size} events")
                // Failed events go to the back of the queue, so they are sent with the next flush,
                // after any events registered in the meantime.
                eventQueue.addAll(events)
            }
        })
    }

    public fun track(eventDetails: EventDetails, playPosition: Duration?) {
        registerEvent(NewEvent(eventDetails, playPosition))
    }

    private companion object {
        const val TAG = "n7.TrackingSession"
    }
}
