package com.belmenix.playnow.model.playitem

import com.belmenix.playnow.player.entity.PlayItem

/**
 * One step before playback: checks or changes a [PlayItem] (asking the user where needed) and hands
 * the outcome to the callback.
 */
interface PlayItemTransformer {
    fun transform(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit)
}

/** Passes every item on unchanged. */
object IdentityPlayItemTransformer : PlayItemTransformer {
    override fun transform(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        callback(Result.success(playItem))
    }
}

/**
 * A dialog a transformer needed could not be shown (the fragment manager is gone or has saved its
 * state); [kind] tells the callers' cases apart.
 */
class CannotShowDialogException @JvmOverloads constructor(message: String, val kind: Int = 0) :
    IllegalStateException(message)

/** A recording was asked to play before it ended. */
class RecordingHasNotBeenFinishedException : IllegalStateException("Recording has not been finished")
