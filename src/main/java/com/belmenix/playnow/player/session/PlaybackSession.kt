/*
 * Keeps a server-side video session alive by prolonging it at a fixed interval, and stops it on
 * request. Prolong and close requests both pass through one single-slot channel, which a worker
 * coroutine answers one at a time on each request's own reply channel. The first close request
 * served ends the worker. After that, the prolong loop is cancelled and any queued requests get a
 * failure. The prolong loop sorts each result, backs off after failures and finally requests a
 * close itself.
 */
package com.belmenix.playnow.player.session

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.TagLog
import com.belmenix.playnow.api.v2.player.PlayerController
import com.belmenix.playnow.api.v2.player.dto.VideoSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.network.ResultCallback
import org.threeten.bp.Duration
import retrofit2.HttpException
import app.player.CallbackAdapter
import kotlin.coroutines.suspendCoroutine

class PlaybackSession(
    private val playerController: PlayerController,
    val config: SessionConfig,
    @JvmField val logger: TagLog,
) : PlaybackSessionController {
    /**
     * SESSION_CLOSED means a 404. CONNECTION_ERROR means a RetrofitException with no response.
     * OTHER_FAILURE covers every other error and a success whose session has no id.
     */
    enum class ProlongResult {
        OK,
        SESSION_CLOSED,
        CONNECTION_ERROR,
        OTHER_FAILURE,
    }

    private val scope: CoroutineScope = CoroutineScope(context = Dispatchers.IO)
    /**
     * With capacity 1, a send suspends while one request is already buffered, so concurrent
     * callers queue up in order.
     */
    private val closeRequests = Channel<SessionChannelHolder>(1)
    private val videoSessionLiveData = MediatorLiveData<VideoSession?>().apply {
        postValue(config.playerConfiguration?.videoSession)
    }
    val videoSessionData: MediatorLiveData<VideoSession?> = videoSessionLiveData

    private var videoSession: VideoSession? = config.playerConfiguration?.videoSession

    // Serves queued requests until the session is closed
    private val job: Job = scope.launch {
        for (request in closeRequests) {
            when (request) {
                is SessionCommandBuffer -> {
                    // Breaking after the close reply ends the worker, which starts the cleanup in
                    // init; later requests then fail.
                    request.commands.send(handleCloseRequest())
                    break
                }

                is SessionEventBuffer ->
                    request.events.send(handleProlongRequest())
            }
        }
    }

    // Prolongs the session periodically:
    //   1- When the session is closed (HTTP 404) the loop stops.
    //   2- On other failures it sleeps with exponential back-off and retries up to 3 times,
    //      after that a close of the session is requested.
    private val prolongJob: Job = scope.launch {
        var backOffAttempt = 0
        // The first prolong is only sent one full prolongDuration (20 s) after construction.
        delay(prolongDuration.toMillis())

        // Checking job.isActive stops the loop as soon as the worker has served a close.
        while (isActive && job.isActive) {
            when (prolong()) {
                ProlongResult.SESSION_CLOSED -> {
                    logger.d(TAG, "PlaybackSession(${currentVideoSessionId() ?: ""}) prolong loop - result Http404", null)
                    break
                }

                ProlongResult.OK -> {
                    backOffAttempt = 0
                    delay(prolongDuration.toMillis())
                }

                else -> if (backOffAttempt <= 2) {
                    // The counter goes 1, 2, 3 over three consecutive failures; a fourth failure
                    // takes the close branch below.
                    backOffAttempt += 1
                    logger.d(
                        TAG,
                        "PlaybackSession(${currentVideoSessionId() ?: ""}) prolong loop - failure. Increase counter to $backOffAttempt",
                        null
                    )
                    // Sleep is (timeout + prolongDuration) × 2^attempt.
                    val sleepDuration = timeout.plus(prolongDuration).multipliedBy(1L shl backOffAttempt)
                    // Worked numbers: (10 s + 20 s) × 2 = 60 s after the first failure, then 120
                    // s, then 240 s.
                    delay(sleepDuration.toMillis())
                } else {
                    logger.d(
                        TAG,
                        "PlaybackSession(${currentVideoSessionId() ?: ""}) prolong loop - failure. No retries left. Schedule close",
                        null
                    )
                    // The close goes through the same channel, so it waits behind any request
                    // already queued.
                    suspendingClose()
                    break
                }
            }
        }
    }

    init {
        scope.launch {
            // Waits until the worker has served a close before stopping the prolong loop and
            // failing what is left.
            job.join()
            prolongJob.cancel()
            closeRequestChannelAndConsumePending()
        }
    }

    // Closes the request channel and fails every request still waiting in it
    private suspend fun closeRequestChannelAndConsumePending() {
        // A closed channel still delivers its buffered request. The next receive then throws,
        // which the empty catch uses to leave the loop. From now on, send also throws, and both
        // callers turn that into a failure.
        closeRequests.close()

        try {
            while (true) {
                when (val request = closeRequests.receive()) {
                    is SessionCommandBuffer ->
                        request.commands.send(
                            Result.failure(exception = RuntimeException("Channel closed"))
                        )

                    is SessionEventBuffer ->
                        request.events.send(
                            Result.failure(exception = RuntimeException("Channel closed"))
                        )
                }
            }
        } catch (_: Throwable) {
        }
    }

    private suspend fun handleCloseRequest(): Result<Unit> {
        val videoSessionId = currentVideoSessionId()

        logger.d(TAG, "Close session (id:$videoSessionId) for ${config.playItem}", null)

        // With no session id, closing succeeds without any network call.
        val currentVideoSessionId = currentVideoSessionId() ?: return Result.success(Unit)

        logger.i(
            "n7.PlaybackSession.Details",
            "StopVideoSession (DELETE) for ${config.playItem.rankLiveId}: $currentVideoSessionId",
            null
        )

        // Turns the enqueued HTTP call into a suspension; the callback is given the continuation
        // and resumes it with the result.
        return suspendCoroutine { continuation ->
            playerController.stopVideoSession(currentVideoSessionId)
                .enqueue(ResultCallback(0, CloseSessionCallback(this@PlaybackSession, currentVideoSessionId, continuation)))
        }
    }

    /**
     * A missing id becomes a non-Retrofit failure, which prolong reports as OTHER_FAILURE, so it
     * counts toward back-off.
     */
    private suspend fun handleProlongRequest(): Result<VideoSession> {
        val currentVideoSessionId = currentVideoSessionId()
            ?: return Result.failure(exception = RuntimeException("Missing videoSessionId"))

        return suspendCoroutine { continuation ->
            playerController.prolongVideoSession(currentVideoSessionId)
                .enqueue(ResultCallback(0, CallbackAdapter(2, this@PlaybackSession, continuation)))
        }
    }

    /**
     * Fire-and-forget: the close result is dropped.
     */
    fun close() {
        scope.launch { suspendingClose() }
    }

    fun currentVideoSessionId(): String? {
        val videoSession: VideoSession? = videoSession
        var videoSessionId: String? = videoSession?.videoSessionId
        return videoSessionId
    }

    override suspend fun prolong(): ProlongResult {

        val eventBuffer = SessionEventBuffer()

        val result: Result<VideoSession> = try {
            // Both the send and the receive suspend until the worker reaches this request; a
            // closed channel throws and is caught below.
            closeRequests.send(eventBuffer)
            eventBuffer.events.receive()

        } catch (_: Throwable) {
            Result.failure(exception = RuntimeException("Channel closed"))
        }

        // The 404 check comes first, so a closed session is never retried.
        if (result.isNotFound()) {
            return ProlongResult.SESSION_CLOSED
        }

        val session: VideoSession? = result.getOrNull()
        if (session?.videoSessionId != null) return ProlongResult.OK

        val failure = result.exceptionOrNull() as? RetrofitException
        // A RetrofitException without a response means no HTTP reply arrived, treated as a
        // connection error.
        return if (failure != null && failure.response == null) {
            ProlongResult.CONNECTION_ERROR
        } else {
            ProlongResult.OTHER_FAILURE
        }
    }

    suspend fun suspendingClose(): Result<Unit> {

        val commandBuffer = SessionCommandBuffer()

        return try {
            closeRequests.send(commandBuffer)
            commandBuffer.commands.receive()

        } catch (mayBeCancellation: Throwable) {
            // Any Throwable, including cancellation, is returned as a failure result, not
            // rethrown.
            Result.failure(exception = RuntimeException("Channel closed"))

        }
    }

    override fun toString(): String =
        "PlaybackSession(" +
                "videoSessionId = ${currentVideoSessionId()}" +
                ")"

    internal companion object {
        private const val TAG = "n7.PlaybackSession"
        private val timeout: Duration = Duration.ofSeconds(10L)
        /**
         * 2 × 10 s = 20 s between successful prolongs.
         */
        private val prolongDuration: Duration = timeout.multipliedBy(2L)

        private fun Result<*>.isNotFound(): Boolean {
            val exception = exceptionOrNull()

            // Reads the status from either error type; any other exception, or none, gives null
            // and so not 404.
            val code = (exception as? RetrofitException)?.response?.code
                ?: (exception as? HttpException)?.code()

            return code == 404
        }

    }
}
