/*
 * Action chosen by kind: 0 shows the inline error view, and any other value runs onRetry.
 */
package com.belmenix.playnow.ui

import android.app.Activity
import android.view.View
import com.belmenix.playnow.AppLogger

class ErrorViewAction(
    private val owner: PlaybackErrorHandler,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {

            0 -> {
                val activity = owner.appContext as? Activity
                // Only a finishing activity skips the view; a non-Activity context always shows
                // it.
                if (activity != null && activity.isFinishing) {
                    AppLogger.i("n7.PNError", "Activity is finishing, not showing dialog", null)
                } else {
                    // The dialog is hidden rather than dismissed, and hasPendingError records that
                    // an error is on screen.
                    owner.dialog?.hide()
                    owner.container?.visibility = View.VISIBLE
                    owner.hasPendingError = true
                    AppLogger.d("n7.PNError", "Show error view in Picture in Picture", null)
                }
            }

            else -> owner.onRetry?.invoke()
        }
    }
}
