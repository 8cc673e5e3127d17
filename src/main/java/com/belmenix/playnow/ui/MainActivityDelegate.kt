package com.belmenix.playnow.ui

import androidx.appcompat.app.AlertDialog
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.player.PlayerViewModel
import config.AppConfig
import errors.ErrorHandler
import purchase.PurchaseRepository
import reporting.PropertyReporter

/**
 * Shows MainActivity's error dialogs. The activity attaches the actions in onCreate: the positive
 * button runs [primaryAction] (retry), the negative one [secondaryAction]. Errors are reported to
 * [parent] as well when one is given. Only one dialog is open at a time; onResume closes it.
 */
class MainActivityDelegate(
    val activity: MainActivity,
    val purchaseRepository: PurchaseRepository,
    val appConfig: AppConfig,
    val playNowApi: PlayNowApi,
    val propertyReporter: PropertyReporter,
    val parent: ErrorHandler?,
    val playerViewModel: PlayerViewModel,
    val appStateRepository: AppStateRepository,
    val playbackCoordinator: PlaybackCoordinator,
) {
    var primaryAction: (() -> Unit)? = null
    var secondaryAction: (() -> Unit)? = null
    var purchaseProductAction: ((ProductDigest) -> Unit)? = null
    var activatePacketAction: (() -> Unit)? = null

    /** Gets the request code and the first grant result of a permission request. */
    var permissionResultListener: ((Int, Int) -> Unit)? = null

    var dialog: AlertDialog? = null

    fun showError(error: Throwable) {
        AppLog.w(LOG_TAG, "Error: $error", error)
        parent?.handleError(error)
        // A dialog cannot be shown by a finishing activity or after its state was saved.
        if (!activity.checkActivity() || activity.supportFragmentManager.isStateSaved) {
            return
        }
        dialog?.dismiss()
        val message = error.localizedMessage?.takeIf { it.isNotBlank() } ?: "Wystąpił błąd. Spróbuj ponownie."
        dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton("Spróbuj ponownie") { _, _ -> primaryAction?.invoke() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> secondaryAction?.invoke() }
            .setOnDismissListener { dialog = null }
            .show()
    }

    private companion object {
        const val LOG_TAG = "app.MainActivity"
    }
}
