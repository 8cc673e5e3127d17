/*
 * Decides where playback of a PlayItem starts when it carries a non-zero resume position. The
 * choice comes either directly from autoPlay or from the user via a PlaybackContinuationDialog.
 * Results go to the callback in one of three forms: the item unchanged to resume, a copy with
 * position cleared to restart, or a CannotShowDialogException when the fragment manager cannot
 * host a dialog.
 */
package com.belmenix.playnow.model.playitem

import android.content.Context
import android.text.SpannableStringBuilder
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.util.formatPosition
import com.belmenix.playnow.ui.rate.PlaybackContinuationDialog
import com.play.playnow.R
import spannable.highlight

class PlaybackContinuationDialogPlayItemTransformer(
    val context: Context,
    val dialogFragmentManager: FragmentManager,
    val productTitle: String,
    val autoPlay: AutoPlay = AutoPlay.NONE
) : PlayItemTransformer {

    override fun transform(
        playItem: PlayItem,
        callback: (Result<PlayItem>) -> Unit
    ) {
        // A null or zero position leaves nothing to resume, so the item passes through unchanged
        // with no dialog.
        val pausePosition = playItem.continueFromPosition?.takeIf { !it.isZero }
        if (pausePosition == null) {
            callback(Result.success(playItem))
            return
        }

        // These checks run before autoPlay is examined, so even NORMAL or FROM_START fails while
        // the manager is destroyed or has saved its state.
        if (dialogFragmentManager.isDestroyed) {
            callback(Result.failure(CannotShowDialogException("Fragment manager is destroyed")))
            return
        }
        if (dialogFragmentManager.isStateSaved) {
            callback(Result.failure(CannotShowDialogException("Fragment manager's already saved its state")))
            return
        }

        when (autoPlay) {
            AutoPlay.NORMAL -> callback(Result.success(playItem))

            // Restarting is expressed the same way as the From beginning button: a copy with
            // position set to null.
            AutoPlay.FROM_START -> callback(
                Result.success(
                    playItem.copy(position = null)
                )
            )

            else -> {
                val builder = PlaybackContinuationDialog.Builder().apply {
                    setProductTitle(productTitle)

                    val formattedPosition = formatPosition(context, pausePosition)
                    val message = SpannableStringBuilder(
                        context.getString(
                            R.string.playback_continue_dialog_message,
                            formattedPosition
                        )
                    )
                    // Colour the formatted position inside the message
                    message.highlight(context, R.color.highlightLight, formattedPosition)
                    setMessage(message)

                    setFromBeginning(context.getString(R.string.label_from_beginning)) {
                        it.dismiss()
                        callback(Result.success(playItem.copy(position = null)))
                    }
                    setGoFurther(context.getString(R.string.label_go_further)) {
                        it.dismiss()
                        callback(Result.success(playItem))
                    }
                    // Dismissing without pressing either button does not invoke callback.
                    setOnDismissListener {
                        it.dismiss()
                    }
                }

                // The dialog is shown without a tag; callback fires later from a button handler,
                // not before transform returns.
                builder.build().show(dialogFragmentManager, null)
            }
        }
    }
}
