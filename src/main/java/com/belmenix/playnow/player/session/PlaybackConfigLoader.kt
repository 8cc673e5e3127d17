/*
 * Fetches a player configuration for a play item, then hands the playlist step to a high-priority
 * executor. open runs the configuration call synchronously, unwrapPlaylistResponse turns the raw
 * Retrofit outcome into a Result, and onConfigReceived either fails through the continuation or
 * passes item, configuration and continuation to a BackgroundTask.
 */
package com.belmenix.playnow.player.session

import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.TagLog
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.PlayerController
import com.belmenix.playnow.api.v2.player.getPlayerConfiguration
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import app.dispatch3.BackgroundTask
import retrofit2.Call
import retrofit2.Response
import kotlinx.serialization.json.Json
import app.threading.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class PlaybackConfigLoader(
    val playerController: PlayerController,
    val json: Json,
    val highPriorityExecutor: ExecutorService,
    val logger: TagLog,
) {
    private val syncCall = true

    /** The playlist is asked with multikey DRM (PlaybackController.active, which gates the multikey licence choice, is true). */
    internal val multikeyEnabled = true

    fun onConfigReceived(
        item: PlayItem,
        playerConfigurationResult: Result<PlayerConfiguration>,
        continuation: (Result<SessionConfig>) -> Unit,
    ) {
        // Trailers are let through on failure, so the later step must cope with a null
        // configuration.
        if (playerConfigurationResult.isFailure && item.videoType != Video.Type.TRAILER) {
            // The value is non-null here because the result is a failure, so the caller gets the
            // original exception.
            continuation(Result.failure(playerConfigurationResult.exceptionOrNull()!!))
            return
        }

        logger.w("n7.PlaybackSession", "Asking for playlist.", null)

        val playerConfiguration = playerConfigurationResult.getOrNull()
        // This is null both when the configuration has no video session and when a trailer's
        // config call failed; the log then shows null.
        val videoSessionId = playerConfiguration?.videoSession?.videoSessionId
        logger.w(
            "n7.PlaybackSession.Details",
            "Config Call for ${item.rankLiveId} succeeded with new VideoSession: $videoSessionId",
            null
        )

        // On this path the continuation is not called here; it goes to the task together with the
        // item and the possibly null configuration.
        highPriorityExecutor.execute(BackgroundTask(this, item, playerConfiguration, continuation, 10))
    }

    /** Opens a playback session for [item]: asks for its player configuration, then (onConfigReceived) its playlist; [callback] gets the Result of PlaybackSession. */
    fun open(item: PlayItem, callback: (Any?) -> Unit) {
        val call = playerController.getPlayerConfiguration(item.productId, item.videoType)
        // Call.execute blocks the calling thread; runCatching turns network errors into a failed
        // Result instead of throwing.
        onConfigReceived(item, unwrapPlaylistResponse(item, call, runCatching { call.execute() }), callback)
    }

    companion object {
        private val basicConfigExecutor: ExecutorService

        init {
            NamedThreadFactory("PlaybackSession")
            AtomicInteger()
            basicConfigExecutor = Executors.newSingleThreadExecutor()
            basicConfigExecutor.execute(BackgroundTask(1))
        }

        /**
         * There are three outcomes: a transport failure is passed on unchanged, a 2xx response
         * yields its body, and any other status, e.g. 404, becomes a PlayerException in IDLE state
         * that wraps a RetrofitException built from the call and the response.
         */
        @JvmStatic
        fun <T> unwrapPlaylistResponse(
            item: PlayItem,
            call: Call<T>,
            response: Result<Response<T>>
        ): Result<T> {

            if (response.isFailure) {
                return Result.failure(response.exceptionOrNull()!!)
            }

            response.getOrThrow().run {
                return if (isSuccessful) Result.success(
                    body()!!
                ) else Result.failure(
                    exception = PlayerException(
                        item,
                        PlayState.IDLE,
                        true,
                        RetrofitException(call, this)
                    )
                )
            }
        }
    }
}
