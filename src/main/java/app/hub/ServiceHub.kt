/*
 * Passes a play item through at once when gating is off. Otherwise it asks the user to confirm it
 * in a bottom-sheet dialog before the item continues. The constructor stores the Context in
 * `primary` and the FragmentManager in `secondary`, and `intercept` casts both back when it needs
 * them. Before showing anything, `intercept` checks that the manager can still take a fragment,
 * and fails through the callback if it can't. The dialog gets three actions that all share the
 * caller's callback, so the result comes later, from whichever button or cancel the user picks.
 * The private extension properties at the end map the sheet's positive, negative and cancel slots
 * onto the names `intercept` uses.
 */
package app.hub

import actions.ResultAction
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.model.playitem.CannotShowDialogException
import com.belmenix.playnow.player.entity.PlayItem
import app.dialog.sheet.ConfirmDialogFragment as ConfirmDialog
import gating.PlayItemInterceptor
import gating.ProceedAction

@Suppress("UNCHECKED_CAST")
class ServiceHub : PlayItemInterceptor {

    /**
     * Fixed at 8 by the constructor and not read anywhere in this class.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the Context from the constructor; `intercept` casts it back to load the dialog
     * strings.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Holds the FragmentManager, which the constructor accepts as null. `intercept` casts it
     * without a null check, so an enabled instance needs a non-null manager.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * When false, `intercept` never touches the context or the manager and succeeds at once.
     */
    @JvmField
    var enabled = false

    constructor(context: Context, fragmentManager: FragmentManager?, enabled: Boolean) {
        kind = 8
        primary = context
        secondary = fragmentManager
        this.enabled = enabled
    }

    override fun intercept(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        if (!enabled) {
            callback(Result.success(playItem))
            return
        }
        val fragmentManager = secondary as FragmentManager
        // A destroyed manager can no longer host the sheet, so the request fails with code 2
        // instead of showing it.
        if (fragmentManager.isDestroyed) {
            deliverResult(
                Result.failure(CannotShowDialogException("Fragment manager is destroyed", 2)),
                callback
            )
            return
        }
        // After the manager has saved its state, committing the sheet's transaction would throw,
        // so this case also fails with code 2.
        if (fragmentManager.isStateSaved) {
            deliverResult(
                Result.failure(CannotShowDialogException("Fragment manager's already saved its state", 2)),
                callback
            )
            return
        }
        val context = primary as Context
        val title = context.getString(2131951678)
        val declineText = context.getString(2131952273)
        // Decline and cancel each get a ResultAction over the same callback, differing only in
        // their first argument (5 vs 6). Confirm gets a ProceedAction that also carries the play
        // item.
        val declineAction = ResultAction(5, callback)
        val confirmText = context.getString(2131952563)
        val confirmAction = ProceedAction(callback, playItem, 0)
        val cancelAction = ResultAction(6, callback)
        val dialog = ConfirmDialog()
        dialog.title = title
        dialog.message = null
        dialog.onCancel = cancelAction
        dialog.confirmText = confirmText
        dialog.onConfirm = confirmAction
        dialog.declineText = declineText
        dialog.onDecline = declineAction
        // Before show() the fragment usually has no Dialog yet, so the `?.` call often does
        // nothing and `isCancelable` carries the setting.
        dialog.isCancelable = true
        dialog.dialog?.setCancelable(true)
        // Shown with a null tag. `intercept` returns before the user answers; the callback runs
        // later, through one of the three actions.
        dialog.show(fragmentManager, null)
    }
}

/** Hands the interceptor's result to its callback. */
private fun deliverResult(result: Result<PlayItem>, callback: (Result<PlayItem>) -> Unit) = callback(result)

// The confirmation sheet's texts and actions under the names the interceptor sets them by.
private var ConfirmDialog.confirmText: CharSequence?
    get() = positiveText
    set(value) { positiveText = value }
private var ConfirmDialog.onConfirm: ((android.content.DialogInterface) -> Unit)?
    get() = positiveCallback
    set(value) { positiveCallback = value }
private var ConfirmDialog.declineText: CharSequence?
    get() = negativeText
    set(value) { negativeText = value }
private var ConfirmDialog.onDecline: ((android.content.DialogInterface) -> Unit)?
    get() = negativeCallback
    set(value) { negativeCallback = value }
private var ConfirmDialog.onCancel: ((android.content.DialogInterface) -> Unit)?
    get() = cancelCallback
    set(value) { cancelCallback = value }
