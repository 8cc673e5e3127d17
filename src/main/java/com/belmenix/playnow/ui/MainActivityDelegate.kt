package com.belmenix.playnow.ui

import androidx.appcompat.app.AlertDialog
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.player.PlayerViewModel
import config.AppConfig
import errors.ErrorHandler
import org.koin.android.ext.android.get
import purchase.PurchaseRepository
import reporting.PropertyReporter

/**
 * Shows MainActivity's errors through [playbackErrors], the error handler (the
 * activity's has no picture-in-picture container), which picks each error's message. The activity
 * attaches the actions in onCreate: the dialog's retry button runs [primaryAction]. Errors are
 * reported to [parent] as well when one is given.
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

    val playbackErrors by lazy {
        PlaybackErrorHandler(activity, activity.get(), activity.get(), playNowApi, activity.get(), null,
            playerViewModel, activity.get(), activity.get()).apply { onConfirm = { primaryAction?.invoke() } }
    }

    fun showError(error: Throwable) {
        AppLog.w(LOG_TAG, "Error: $error", error)
        parent?.handleError(error)
        playbackErrors.onError(error)
    }

    private companion object {
        const val LOG_TAG = "app.MainActivity"
    }
}
