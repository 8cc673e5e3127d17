/*
 * Callable that shows the playback error alert for a PlaybackErrorHandler and records the
 * resulting state on it. On invoke it stops if the owner's context is a finishing Activity.
 * Otherwise it logs connection info, stores the title and message as analytics user properties,
 * and builds a dialog only if none is marked shown. Retry goes through RetryClickListener, and
 * connection errors with a title also get a settings button. After showing, it sets dialogShown
 * and stores a new ConnectionErrorHandler for the error as dialogState.
 */
package com.belmenix.playnow.ui

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R

class ShowErrorDialogAction(
    private val owner: PlaybackErrorHandler,
    private val errorCode: Int?,
    @StringRes private val titleResId: Int,
    @StringRes private val messageResId: Int,
    private val onRetry: (() -> Unit)?,
    private val error: Throwable?,
) : () -> Unit {

    override fun invoke() {
        val context = owner.appContext
        // A dialog needs a live Activity window, so nothing is shown while the activity finishes.
        if (context is Activity && context.isFinishing) {
            AppLogger.i("app.PNError", "Activity is finishing, not showing dialog", null)
            return
        }

        // Connection info is logged for every code except -1, and null counts as not -1.
        if (errorCode == null || errorCode != -1) {
            owner.logConnectionInfo()
        }
        if (titleResId != 0) {
            owner.analytics.setUserProperty("dialog_title", context.getString(titleResId))
        }
        if (messageResId != 0) {
            owner.analytics.setUserProperty("dialog_message", context.getString(messageResId))
        }

        // Analytics is updated even when another dialog is up, but this dialog is then dropped,
        // not queued.
        if (owner.dialogShown) {
            return
        }

        owner.dialog =
            AlertDialog.Builder(context, R.style.Theme_App_AlertDialog).apply {
                if (titleResId != 0) {
                    setTitle(titleResId)
                }
                setMessage(messageResId)

                setPositiveButton(
                    R.string.action_retry,
                    RetryClickListener(
                        errorCode,
                        owner,
                        onRetry
                    )
                ).apply {
                    // The settings button is added only for the connection error message with a
                    // title. For example, err_connection with titleResId 0 gets a retry button
                    // only.
                    if (messageResId == R.string.err_connection && titleResId != 0) {
                        setNegativeButton(
                            R.string.action_check_settings,
                            ErrorDialogClickListener(
                                errorCode,
                                owner
                            )
                        )
                    }
                }
                // Not cancelable, so the dialog closes only through its buttons.
                setCancelable(false)
            }.create()

        owner.dialog?.show()
        // Set after show, so later invocations return at the dialogShown check until a listener
        // clears it.
        owner.dialogShown = true
        owner.dialogState = ConnectionErrorHandler(owner, error)
    }

}
