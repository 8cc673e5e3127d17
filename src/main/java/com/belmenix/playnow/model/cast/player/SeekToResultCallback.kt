/*
 * Handles the result of a cast seek request by passing any media error to the renderer, then
 * resetting its observers.
 */
package com.belmenix.playnow.model.cast.player

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback

internal class SeekToResultCallback<R : Result>(
    private val renderer: ChromeCastRenderer
) : ResultCallback<R> {

    override fun onResult(result: R) {
        // Throws a ClassCastException if the result is not a media channel result.
        handleSeekToResult(result as RemoteMediaClient.MediaChannelResult)
    }

    fun handleSeekToResult(mediaResult: RemoteMediaClient.MediaChannelResult) {
        renderer.handleMediaError(mediaResult.mediaError)
        renderer.resetObservers()
    }
}
