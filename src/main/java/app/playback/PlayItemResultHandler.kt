package app.playback

import android.content.DialogInterface
import com.belmenix.playnow.model.domain.exception.UnavailableMaterialException
import com.belmenix.playnow.player.entity.PlayItem

/**
 * Invokes callback with success only if the material is available,
 * otherwise invokes callback with failure [UnavailableMaterialException].
 */
internal class PlayItemResultHandler(
    private val callback: (Result<PlayItem>) -> Unit,
    private val playItem: PlayItem,
) : (Result<Boolean>) -> Unit {

    override fun invoke(result: Result<Boolean>) {
        // Errors pass through unchanged; only a successful false becomes
        // UnavailableMaterialException.
        result.onSuccess(::onSuccess).onFailure(::onFailure)
    }

    private fun onSuccess(result: Boolean) {
        if (result) {
            callback(Result.success(playItem))
        } else {
            callback(Result.failure(UnavailableMaterialException(Throwable())))
        }
    }

    private fun onFailure(error: Throwable) {
        callback(Result.failure(error))
    }
}

/**
 * Invokes callback with success and dismisses the dialog.
 */
internal class DialogPlayItemHandler(
    private val callback: (Result<PlayItem>) -> Unit,
    private val playItem: PlayItem,
) : (DialogInterface) -> Unit {

    /**
     * Always reports success with playItem; the dialog is dismissed only afterwards.
     */
    override fun invoke(dialog: DialogInterface) {
        callback(Result.success(playItem))
        dialog.dismiss()
    }
}
