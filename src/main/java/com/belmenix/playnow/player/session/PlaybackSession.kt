package com.belmenix.playnow.player.session

import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.v2.player.dto.VideoSession
import java.io.IOException
import java.time.Duration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import retrofit2.HttpException

internal sealed interface PlaybackSessionRequest

internal class CloseRequest : PlaybackSessionRequest {
    /**
     * Capacity 1 lets the handler post the single answer without waiting for the caller to receive
     * it.
     */
    val result = Channel<Result<Unit>>(1)
}

internal class ProlongRequest : PlaybackSessionRequest {
    val result = Channel<Result<VideoSession>>(1)
}

internal class PlaybackSession(
    initialSession: VideoSession?,
    private val logger: Logger,
    private val scope: CoroutineScope,
    private val videoSessionLiveData: MutableLiveData<VideoSession?>,
    private val timeout: Duration,
    private val prolongDuration: Duration,
    private val closeSession: suspend (VideoSession) -> Unit,
    private val prolongSession: suspend (VideoSession) -> VideoSession,
) {
    enum class ProlongResult {
        OK,
        SESSION_CLOSED,
        CONNECTION_ERROR,
        OTHER_FAILURE,
    }

    /**
     * One unlimited channel carries both kinds of request, so prolongs and closes are handled
     * strictly in order and send never suspends while the channel is open.
     */
    private val closeRequests = Channel<PlaybackSessionRequest>(Channel.UNLIMITED)

    private var videoSession: VideoSession? = initialSession

    private val sessionIdForLog: String?
        get() = videoSession?.videoSessionId?.toString()

    // Prolongs the session periodically:
    //   1- On HTTP 404 the loop stops.
    //   2- On other failures it sleeps with exponential back-off and retries up to 3 times,
    //      after that a close of the session is requested.
    private val job: Job = scope.launch {
        var backOffAttempt = 0
        // The first prolong happens one prolongDuration after start, not immediately.
        delay(prolongDuration.toMillis())

        while (isActive) {
            val request = ProlongRequest()
            val result = try {
                closeRequests.send(request)
                request.result.receive()
            } catch (e: Throwable) {
                // Once the channel is closed, send or receive fails and the loop ends as
                // cancelled.
                throw CancellationException()
            }

            when {
                isNotFound(result) -> {
                    logger.d(
                        TAG,
                        "PlaybackSession(${sessionIdForLog ?: ""}) prolong loop - result Http404",
                        null
                    )
                    cancel()
                }

                // A success whose id is null is not a failure either, so it also reaches the close
                // branch.
                result.getOrNull()?.videoSessionId != null -> {
                    backOffAttempt = 0
                    delay(prolongDuration.toMillis())
                }

                // The check runs before the increment, so three retries happen and the fourth
                // consecutive failure falls to the close branch.
                result.isFailure && backOffAttempt <= 2 -> {
                    backOffAttempt += 1
                    logger.d(
                        TAG,
                        "PlaybackSession(${sessionIdForLog ?: ""}) prolong loop - failure. Increase counter to $backOffAttempt",
                        null
                    )
                    // Sleep is (timeout + prolongDuration) × 2^attempt; with 10 s and 60 s that is
                    // 140 s, 280 s, then 560 s.
                    val sleepDuration = timeout.plus(prolongDuration).multipliedBy(1L shl backOffAttempt)
                    delay(sleepDuration.toMillis())
                }

                else -> {
                    logger.d(
                        TAG,
                        "PlaybackSession(${sessionIdForLog ?: ""}) prolong loop - failure. No retries left. Schedule close",
                        null
                    )
                    try {
                        closeRequests.send(CloseRequest())
                    } finally {
                        cancel()
                    }
                }
            }
        }
    }

    init {
        // Handles the prolong and close requests one at a time.
        scope.launch {
            var request: PlaybackSessionRequest? = try {
                closeRequests.receive()
            } catch (e: Throwable) {
                throw CancellationException()
            }

            while (isActive) {
                if (request == null) {
                    request = try {
                        closeRequests.receive()
                    } catch (e: Throwable) {
                        throw CancellationException()
                    }
                }

                when (request) {
                    is CloseRequest -> {
                        val result = handleCloseRequest()
                        // The caller gets its answer before the channel is closed and the
                        // remaining requests are drained.
                        request.result.send(result)
                        videoSession = null
                        videoSessionLiveData.postValue(null)
                        closeRequestChannelAndConsumePending()
                        // Stops the prolong loop, whose next send would otherwise fail on the
                        // closed channel.
                        job.cancel()
                        cancel()
                        request = null
                    }

                    is ProlongRequest -> {
                        val result = handleProlongRequest()
                        // A 404 clears the session locally without calling closeSession.
                        if (isNotFound(result)) {
                            videoSession = null
                            videoSessionLiveData.postValue(null)
                            closeRequestChannelAndConsumePending()
                            job.cancel()
                            cancel()
                        } else if (result.getOrNull()?.videoSessionId != null) {
                            val session = result.getOrNull()
                            videoSession = session
                            videoSessionLiveData.postValue(session)
                        }
                        request.result.send(result)

                        // Prolong requests queued meanwhile get the same result
                        request = closeRequests.tryReceive().getOrNull()
                        while (request is ProlongRequest) {
                            request.result.send(result)
                            request = closeRequests.tryReceive().getOrNull()
                        }
                    }
                }
            }
        }
    }

    // Closes the request channel and answers the requests still queued in it.
    private suspend fun closeRequestChannelAndConsumePending() {
        closeRequests.close()
        // Queued closes report success because the session is already gone; queued prolongs get a
        // cancellation failure.
        for (pending in closeRequests) {
            when (pending) {
                is CloseRequest -> pending.result.send(Result.success(Unit))
                is ProlongRequest -> pending.result.send(Result.failure(CancellationException()))
            }
        }
    }

    private suspend fun handleCloseRequest(): Result<Unit> = runCatching {
        val session = videoSession
        // Closing with no session succeeds without a remote call.
        if (session != null) closeSession(session)
    }

    private suspend fun handleProlongRequest(): Result<VideoSession> = runCatching {
        // With no session this throws IllegalStateException, which becomes a failure result and
        // counts as OTHER_FAILURE.
        prolongSession(checkNotNull(videoSession))
    }

    suspend fun suspendingClose(): Result<Unit> {
        val request = CloseRequest()
        closeRequests.send(request)
        return request.result.receive()
    }

    fun close() {
        scope.launch {
            suspendingClose()
        }
    }

    suspend fun prolong(): ProlongResult {
        val request = ProlongRequest()
        closeRequests.send(request)
        val result = request.result.receive()
        return when {
            result.isSuccess -> ProlongResult.OK
            // Checked only after success, so a 404 maps to SESSION_CLOSED rather than a connection
            // error.
            isNotFound(result) -> ProlongResult.SESSION_CLOSED
            result.exceptionOrNull() is IOException -> ProlongResult.CONNECTION_ERROR
            else -> ProlongResult.OTHER_FAILURE
        }
    }

    companion object {
        private const val TAG = "n7.PlaybackSession"

        private fun isNotFound(result: Result<VideoSession>): Boolean =
            (result.exceptionOrNull() as? HttpException)?.code() == 404
    }
}
