/*
 * Handles the result of a cast load request. Any media error goes to the renderer first. The
 * loaded item becomes current even when loading failed. Observers are then reset, and the caller
 * gets either the duration or the error wrapped in a failure.
 */
package com.belmenix.playnow.model.cast.player

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.Result as ApiResult
import com.google.android.gms.common.api.ResultCallback
import com.belmenix.playnow.player.renderer.RenderItem
import org.threeten.bp.Duration

internal class LoadResultCallback<R : ApiResult>(
    private val renderer: ChromeCastRenderer,
    private val item: RenderItem,
    private val callback: (Result<Duration?>) -> Unit
) : ResultCallback<R> {

    override fun onResult(result: R) {
        // Throws a ClassCastException if the result is not a media channel result.
        handleLoadResult(result as RemoteMediaClient.MediaChannelResult)
    }

    fun handleLoadResult(mediaResult: RemoteMediaClient.MediaChannelResult) {
        val error = mediaResult.mediaError
        renderer.handleMediaError(error)
        renderer.currentItem.value = item
        renderer.resetObservers()
        // Report the loaded media length, or the cast error if loading failed.
        val result: Result<Duration?> =
            if (error == null) {
                // The duration comes from the renderer's latest cast status, so a success can
                // carry null when no status is held yet.
                val status = renderer.castStatus.value
                Result.success(LengthSelector(status))
            } else {
                Result.failure(MediaErrorException(error))
            }
        callback(result)
    }
}
