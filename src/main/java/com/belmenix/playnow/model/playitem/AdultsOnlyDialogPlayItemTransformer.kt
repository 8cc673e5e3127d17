/*
 * Gates adults-only items behind a yes/no confirm dialog. Other items pass straight through. If
 * the fragment manager cannot show the dialog, the step fails at once. Otherwise the user's answer
 * is reported later from the dialog's callbacks.
 */
package com.belmenix.playnow.model.playitem

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.dialog.sheet.ConfirmDialogFragment
import com.belmenix.playnow.R
import com.belmenix.playnow.player.entity.PlayItem

/**
 * Adults-only playback: for adults-only content the user confirms before the item plays; declining
 * or cancelling fails with [UserNotAdultException]. Other content passes on unchanged.
 */
class AdultsOnlyDialogPlayItemTransformer(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val adultsOnly: Boolean,
) : PlayItemTransformer {

    override fun transform(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        if (!adultsOnly) {
            callback(Result.success(playItem))
            return
        }
        // Showing a dialog on a destroyed fragment manager, or after its state is saved, throws.
        // These checks report CannotShowDialogException instead.
        if (fragmentManager.isDestroyed) {
            callback(Result.failure(CannotShowDialogException("Fragment manager is destroyed")))
            return
        }
        if (fragmentManager.isStateSaved) {
            callback(Result.failure(CannotShowDialogException("Fragment manager's already saved its state")))
            return
        }
        val dialog = ConfirmDialogFragment()
        dialog.title = context.getString(R.string.play_confirm_title)
        dialog.positiveText = context.getString(R.string.dialog_yes)
        // The dialog is dismissed before playback continues, so it does not stay over the player.
        dialog.positiveCallback = {
            it.dismiss()
            callback(Result.success(playItem))
        }
        dialog.negativeText = context.getString(R.string.dialog_no)
        dialog.negativeCallback = {
            it.dismiss()
            callback(Result.failure(UserNotAdultException()))
        }
        // Back or an outside tap counts as declining, because the dialog is cancelable.
        dialog.cancelCallback = { callback(Result.failure(UserNotAdultException())) }
        dialog.isCancelable = true
        dialog.show(fragmentManager, null)
    }

    /** The user did not confirm being an adult. */
    class UserNotAdultException : Exception("User is not an adult")
}
