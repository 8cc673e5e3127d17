/*
 * Builds the adults-only step of a play chain as a PlayItemResolver. Other content is passed on at
 * once. Adults-only content gets a CannotShowDialogException when no dialog can be shown.
 * Otherwise a yes/no confirmation dialog is shown, and its buttons or its cancellation answer the
 * callback.
 */
package rating

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callbacks3.ResultCallback
import app.dialog.sheet.ConfirmDialogFragment
import app.playback.DialogPlayItemHandler
import app.playback.PlayItemResolver
import com.belmenix.playnow.R
import com.belmenix.playnow.model.playitem.CannotShowDialogException
import com.belmenix.playnow.player.entity.PlayItem

internal object RatingSteps {

    /**
     * For adults-only content the user confirms the age before the item plays; declining or
     * cancelling fails with UserNotAdultException. Other content passes on unchanged.
     */
    fun ratingStep(context: Context, fragmentManager: FragmentManager, adultsOnly: Boolean): PlayItemResolver =
        object : PlayItemResolver {
            override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
                if (!adultsOnly) {
                    callback(Result.success(playItem))
                    return
                }
                // Showing a dialog after the manager is destroyed or has saved its state is not
                // allowed, so both cases fail right away instead of leaving the callback
                // unanswered.
                if (fragmentManager.isDestroyed) {
                    callback(Result.failure(CannotShowDialogException("Fragment manager is destroyed", 2)))
                    return
                }
                if (fragmentManager.isStateSaved) {
                    callback(Result.failure(CannotShowDialogException("Fragment manager's already saved its state", 2)))
                    return
                }
                // ResultCallback works with untyped values, so onResult casts the value back to
                // the chain's Result<PlayItem> before handing it to callback.
                @Suppress("UNCHECKED_CAST")
                val onResult: (Any?) -> Any? = { callback(it as Result<PlayItem>) }
                val dialog = ConfirmDialogFragment()
                dialog.title = context.getString(R.string.play_confirm_title)
                dialog.positiveText = context.getString(R.string.dialog_yes)
                // Only the positive button is given the original playItem, through
                // DialogPlayItemHandler together with the chain's callback.
                dialog.positiveCallback = DialogPlayItemHandler(callback, playItem)
                dialog.negativeText = context.getString(R.string.dialog_no)
                // Declining and cancelling use separate ResultCallback kinds, 5 and 6, and both
                // end in onResult and then callback.
                dialog.negativeCallback = { ResultCallback(5, onResult)(it) }
                dialog.cancelCallback = { ResultCallback(6, onResult)(it) }
                // With this set, back or a tap outside cancels the dialog, and that outcome goes
                // through cancelCallback.
                dialog.isCancelable = true
                dialog.show(fragmentManager, null)
            }
        }
}
