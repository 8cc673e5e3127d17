/*
 * Turns errors raised during playback and purchase flows into user messages, dialogs and follow-up
 * actions, and records diagnostics for crash analysis. onError is the entry point. It ignores
 * errors while a purchase is running and queues them while a started player is in dex mode. It
 * answers HTTP 429 with a dialog, and sends everything else down a chain of handlers:
 * handleOtherError, handlePlayerError, handleProductError and handleApiError. Each handler checks
 * the cause chain for known exception types, or the API error code, in a fixed priority order.
 * Anything left unmatched ends in handleGenericError, which splits network failures from unknown
 * ones; the unknown ones also write codec, network and IP details as analytics user properties and
 * record the throwable with the crash reporter.
 */
package com.belmenix.playnow.ui

import analytics.AnalyticsCrashlyticsLogger
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaCodecInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.exception.ProductNotAvailableException
import com.belmenix.playnow.api.v2.getApiError
import com.belmenix.playnow.api.v2.common.dto.ApiError
import com.belmenix.playnow.api.v2.common.dto.ApiError.ErrorCode
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.model.domain.exception.EpgNotFoundException
import com.belmenix.playnow.model.domain.exception.LiveNotFoundException
import com.belmenix.playnow.model.domain.exception.LoginException
import com.belmenix.playnow.model.domain.exception.PacketNotFoundException
import com.belmenix.playnow.model.domain.exception.ProductDetailsNotAvailableException
import com.belmenix.playnow.model.domain.exception.UnavailableMaterialException
import com.belmenix.playnow.model.playitem.AdultsOnlyDialogPlayItemTransformer.UserNotAdultException
import com.belmenix.playnow.model.playitem.NdcaDialogPlayItemTransformer.NdcaException
import com.belmenix.playnow.model.playitem.RecordingHasNotBeenFinishedException
import com.belmenix.playnow.model.playitem.exception.BackwardsEpgUnavailableException
import com.belmenix.playnow.model.playitem.exception.EmptyEpgException
import com.belmenix.playnow.model.playitem.exception.FutureEpgUnavailableException
import com.belmenix.playnow.player.exception.DrmNotSupportedException
import com.belmenix.playnow.player.exception.NdcaForbiddenException
import com.belmenix.playnow.player.exception.NoSourcesException
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.ui.common.purchase.CancelPaymentException
import com.belmenix.playnow.ui.common.purchase.DrabeVoInProgressDeactivationException
import com.belmenix.playnow.ui.common.purchase.PaymentSuccessException
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketFailureException
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketFailureException
import com.belmenix.playnow.ui.player.PlayerActivity
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.utils.CodecNames
import com.belmenix.playnow.utils.bEpg.BEpgIncorrectRangeException
import com.belmenix.playnow.utils.bEpg.BEpgUnavailableException
import com.google.firebase.crashlytics.FirebaseCrashlytics as AnalyticsTracker
import errors.ErrorReporter
import app.util2.findActivity
import app.util2.isTooManyRequests
import kotlinx.serialization.json.Json
import network.EthernetDetails
import network.MobileConnection
import network.NetworkDetailsHolder
import network.WifiConnection
import retrofit2.HttpException
import threading.ActivityRestarter
import com.belmenix.common.kotlin.throwChain as allCauses
import com.belmenix.common.kotlin.causes
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

/**
 * Implements ErrorReporter, so failures elsewhere arrive through onError. Most messages are posted
 * as actions through ActivityRestarter rather than shown here, while the 429 dialogs are built on
 * appContext directly.
 */
class PlaybackErrorHandler(
    val appContext: Context,
    val json: Json,
    val crashReporter: AnalyticsTracker,
    val playNowApi: PlayNowApi,
    val analytics: AnalyticsCrashlyticsLogger,
    val container: FrameLayout?,
    val playerViewModel: PlayerViewModel,
    val subscriberContextViewModel: SubscriberContextViewModel,
    val purchaseProcessStatusViewModel: ObservableFlag,
) : ErrorReporter {

    /**
     * Decides what an unavailable purchase or recording leads to: when true, a
     * SubscriberStartAction is posted; when false, onRetry is invoked instead.
     */
    var purchaseEnabled: Boolean = false
    var onCancel: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onConfirm: (() -> Unit)? = null
    var retryAction: ((Any?) -> Any?)? = null

    var hasPendingError = false
    /**
     * Errors held back by onError while a started player in dex mode is on screen; reset empties
     * it.
     */
    val pendingErrors: ArrayList<Throwable?> = arrayListOf()

    var dialogState: ConnectionErrorHandler? = null

    /**
     * Posts ShowErrorDialogAction with no error code, no retry action and no exception, passing 0
     * where showError passes R.string.raw_dex_name; nothing is reported to the crash reporter.
     */
    fun showMessageRes(@StringRes messageRes: Int) {
        ActivityRestarter.post(ShowErrorDialogAction(this, null, 0, messageRes, null, null))
    }

    /**
     * Shows the message first and then reports. Reporting records the throwable with the crash
     * reporter and, when a MediaCodecDecoderException is in its chain, the codec details too.
     */
    fun showErrorAndReport(@StringRes messageRes: Int, exception: Throwable?) {
        showError(messageRes = messageRes)
        reportCodecError(exception = exception)
    }

    var onRetry: (() -> Unit)? = null

    /**
     * Shared path for most messages; errorCode and onRetry are passed through unchanged to
     * ShowErrorDialogAction.
     */
    internal fun showError(
        @StringRes messageRes: Int,
        exception: Throwable? = null,
        errorCode: Int? = null,
        onRetry: ErrorViewAction? = null,
    ) {
        val action = ShowErrorDialogAction(
            this,
            errorCode,
            R.string.raw_dex_name,
            messageRes,
            onRetry,
            exception,
        )

        ActivityRestarter.post(action)
    }

    /**
     * Used when a decoder failure carries no codec info. The three last-used properties are
     * overwritten with "n/a" so they do not keep values from an earlier failure, and only the full
     * device codec list is refreshed.
     */
    fun logDeviceCodecs() {
        val codecs = CodecNames.names.value
        val formattedCodecs = formatCodecs(codecs)

        val defaultValue = "n/a"
        analytics.setUserProperty("codec_last_used", defaultValue)
        analytics.setUserProperty("mime_last_played", defaultValue)
        analytics.setUserProperty("codec_last_mime", defaultValue)
        analytics.setUserProperty("codec_device_all", formattedCodecs)
    }

    /**
     * Chooses the formatter by platform level: CodecNames.formatCodecNames on API 29 (Q) and
     * above, CodecNames.joinNames below.
     */
    private fun formatCodecs(codecs: List<MediaCodecInfo>) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CodecNames.formatCodecNames(codecs)
        } else {
            CodecNames.joinNames(codecs)
        }

    /**
     * Hides the container, clears the dialog guard and drops queued errors. The dialog field
     * itself is not dismissed or cleared here.
     */
    fun reset() {
        container?.visibility = View.GONE
        dialogShown = false
        hasPendingError = false
        pendingErrors.clear()
    }

    /**
     * The order of checks matters: the purchase and dex-mode filters run before logging and before
     * the null check, so errors they catch are never logged here.
     */
    override fun onError(error: Throwable?) {
        // While a purchase is in progress every error, including null, is dropped without a trace.
        if (purchaseProcessStatusViewModel.enabled) return

        // All four conditions must hold (dex mode is exactly true, the player is started, the
        // context resolves to an activity, and that activity is a PlayerActivity) for the error to
        // be queued; if any fails, handling falls through to the normal path below.
        if (playerViewModel.dexModeLiveData.value == true) {
            if (playerViewModel.isStarted) {
                appContext.findActivity()?.let { activity ->
                    if (activity is PlayerActivity) {
                        ActivityRestarter.post(ErrorViewAction(this, 0))
                        pendingErrors.add(error)
                        return
                    }
                }
            }
        }

        AppLogger.v(
            "n7.PNError",
            "Handle error:\n${error?.allCauses()?.joinToString("\n")}",
            null,
        )

        // A null error is logged above as "Handle error:" followed by "null", and then ignored.
        if (error == null) {
            return
        }

        // The lighter, cancelable dialog appears only when a caller has set handlingError
        // beforehand. Either way, handlingError is consumed (set to false), so a second 429 in a
        // row takes the blocking path further down.
        if (error.isTooManyRequests() && handlingError) {
            if (!dialogShown) {
                val builder = AlertDialog.Builder(appContext, R.style.AlertDialogTheme)

                builder.setMessage(R.string.error_http_too_many_requests_video)
                    .setPositiveButton(R.string.close, PlayerDialogClickListener(this, 0))
                    .apply {
                        setCancelable(true)
                        setOnCancelListener(DialogCancelListener(this@PlaybackErrorHandler))
                    }
                dialog = builder.create()
                dialog?.show()
                dialogShown = true
            }
            handlingError = false
            return
        }

        // Cleared before classifying, so from here on handlingError is false for any later error
        // until something sets it again.
        handlingError = false

        // Two ways lead to the 429 path: isTooManyRequests returns true, or the error itself (not
        // a cause) is a RetrofitException whose response has code 429. Everything else, including
        // a RetrofitException with no response, goes to handleOtherError.
        if (!error.isTooManyRequests()) {
            val response = (error as? RetrofitException)?.response
            if (response == null || response.code != 429) {
                error.handleOtherError()
                return
            }
        }

        AppLogger.w("n7.PNError", "Fatal error detected. HTTP-429 Too Many Requests PLAYER. Do not retry", null)

        // dialogShown stops a second dialog from stacking on one that is already open; reset
        // clears the flag. Positive and negative buttons are told apart by the second argument of
        // PlayerDialogClickListener (1 and 2; the cancelable dialog above uses 0).
        if (!dialogShown) {
            val builder = AlertDialog.Builder(appContext, R.style.AlertDialogTheme)
            builder.setMessage(R.string.error_http_too_many_requests)
            with(builder) {
                setPositiveButton(R.string.close, PlayerDialogClickListener(this@PlaybackErrorHandler, 1))
                setNegativeButton(R.string.yes, PlayerDialogClickListener(this@PlaybackErrorHandler, 2))
                setCancelable(false)
            }
            dialog = builder.create()
            dialog?.show()
            dialogShown = true
        }
        // Runs even when the dialog was already showing, so every 429 that reaches this point
        // stops playback.
        playerViewModel.stop()
    }

    var dialog: AlertDialog? = null
    /**
     * Set when either 429 dialog is shown and cleared only by reset.
     */
    var dialogShown: Boolean = false
    /**
     * Only read and cleared in onError; whoever sets it to true arms the cancelable 429 dialog for
     * the next too-many-requests error.
     */
    var handlingError: Boolean = false
    /**
     * Priority is login, then player, then Ndca, then product. The chain is searched once per
     * type, so a LoginException anywhere in the chain wins even when it is wrapped inside a
     * PlayerException.
     */
    private fun Throwable.handleOtherError() {
        this.findCauseOf<LoginException>()?.run {
            // Here this is the LoginException, so only its own causes are checked. For example, a
            // LoginException caused by a SocketTimeoutException (an IOException) shows the
            // no-network login message; with no IOException among its causes it goes to
            // handleGenericError.
            if (causes().none { it is IOException }) {
                handleGenericError(this)
            } else {
                showError(messageRes = R.string.error_login_no_network)
            }
            return
        }

        findCauseOf<PlayerException>()?.also { playerException ->
            handlePlayerError(playerException)
            return
        }

        // An NdcaException anywhere in the chain ends handling with no message and no report.
        findCauseOf<NdcaException>()?.also {
            return
        }

        // Reached only when the chain holds none of the three types above.
        handleProductError()
    }

    /**
     * Non-fatal exceptions never reach the checks below; for fatal ones the order is no sources,
     * DRM, API error, then generic handling.
     */
    private fun handlePlayerError(playerException: PlayerException) {
        AppLogger.v("n7.PNError", "Handle player error: $playerException", null)

        // takeUnless returns null for fatal exceptions, so the also block runs only for non-fatal
        // ones and its return skips all fatal handling.
        playerException
            .takeUnless { exception -> exception.isFatal }
            ?.also { nonFatalException ->
                when {
                    nonFatalException.findCauseOf<NdcaForbiddenException>() != null ->
                        showError(messageRes = R.string.error_http_403_video_forbidden_ndca)
                    else ->
                        AppLogger.i("n7.PNError", "Non-fatal player exception, ignoring", nonFatalException)
                }
                return
            }

        // The only message here that is shown with a retry: ErrorViewAction with argument 1.
        playerException.findCauseOf<NoSourcesException>()?.also {
            showError(
                messageRes = R.string.error_no_headends_available,
                onRetry = ErrorViewAction(this, 1),
            )
            return
        }
        playerException.findCauseOf<DrmNotSupportedException>()?.also {
            showError(
                messageRes = R.string.error_drm_not_supported,
            )
            return
        }

        playerException.findCauseOf<RetrofitException>()?.also { apiException ->
            AppLogger.v("n7.PNError", "Handle playback API error: $apiException", null)
            val apiError = apiException.getApiError(json)
            // ITEM_NOT_PAID skips the message dialog and posts SubscriberStartAction with no
            // product id and false as its third argument; every other code, or a body that cannot
            // be parsed into an ApiError, goes through handleApiError.
            if (apiError.errorCode == ErrorCode.ITEM_NOT_PAID) {
                ActivityRestarter.post(SubscriberStartAction(null, this, false))
            } else {
                handleApiError(apiException, apiError)
            }
            return
        }

        // A fatal PlayerException with none of the known causes still goes through
        // handleGenericError, which looks for UnavailableMaterialException and IOException in its
        // chain.
        handleGenericError(playerException)
    }


    /**
     * The receiver is the whole throwable, not the matched cause. Inside each also block this
     * still refers to it, which is why the handler is named explicitly with
     * this@PlaybackErrorHandler and why showErrorAndReport receives the full chain.
     */
    private fun Throwable.handleProductError() {
        findCauseOf<ProductNotAvailableException>()?.also {
            AppLogger.i("n7.PNError", "Product not available exception, product type: ${it.productType}", null)
            val productId = it.productId
            // The two purchase types post SubscriberStartAction with true as the third argument.
            // The recording types and a null type post it with false. With purchaseEnabled false,
            // both groups fall back to onRetry, which does nothing when onRetry is null.
            when (it.productType) {
                EntityType.EPISODE_PURCHASE,
                EntityType.VOD_PURCHASE,
                -> if (purchaseEnabled) {
                    ActivityRestarter.post(
                        SubscriberStartAction(productId, this@PlaybackErrorHandler, true),
                    )
                } else {
                    onRetry?.invoke()
                }

                EntityType.EPISODE_RECORDING,
                EntityType.STANDALONE_RECORDING,
                EntityType.SEASON_RECORDING,
                null,
                -> {
                    if (purchaseEnabled) {
                        ActivityRestarter.post(
                            SubscriberStartAction(
                                productId,
                                this@PlaybackErrorHandler,
                                false,
                            ),
                        )
                    } else {
                        onRetry?.invoke()
                    }
                }

                else -> {
                    // Any other product type is only logged, and the return below still ends
                    // handling, so no message is shown.
                    AppLogger.i(
                        "n7.PNError",
                        "Not handling unavailable product exception for ${it.productType}",
                        it,
                    )
                }
            }
            return
        }

        // From here on each type is checked in turn and the first match wins. For example, a chain
        // holding both EmptyEpgException and RetrofitException shows the unknown-program message
        // and never reaches the API error handling.
        findCauseOf<EpgNotFoundException>()?.also {
            showErrorAndReport(R.string.error_program_guide, this)
            return
        }

        findCauseOf<LiveNotFoundException>()?.also {
            showErrorAndReport(R.string.error_http_404_not_found_live_tv, this)
            return
        }

        findCauseOf<DeactivatePacketFailureException>()?.also {
            showErrorAndReport(R.string.error_packet_deactivate_failure, this)
            return
        }

        findCauseOf<FutureEpgUnavailableException>()?.also {
            showMessageRes(R.string.error_future_epg_unavailable)
            return
        }

        findCauseOf<EmptyEpgException>()?.also {
            showMessageRes(R.string.unknown_program)
            return
        }

        findCauseOf<RecordingHasNotBeenFinishedException>()?.also {
            showMessageRes(R.string.error_http_409_recording_has_not_been_finished)
            return
        }

        findCauseOf<ProductDetailsNotAvailableException>()?.also {
            showErrorAndReport(R.string.purchase_failure_product_no_details, this)
            return
        }

        findCauseOf<PacketNotFoundException>()?.also {
            showErrorAndReport(R.string.purchase_failure_packet_not_found, this)
            return
        }

        findCauseOf<ActivatePacketFailureException>()?.also {
            showErrorAndReport(R.string.activate_packet_failure, this)
            return
        }

        // Payment success and deactivation in progress come through this error path but are shown
        // as toasts, not as error dialogs.
        findCauseOf<PaymentSuccessException>()?.also {
            ActivityRestarter.post(ShowToastAction(this@PlaybackErrorHandler, R.string.payment_success))
            return
        }

        findCauseOf<DrabeVoInProgressDeactivationException>()?.also {
            ActivityRestarter.post(
                ShowToastAction(this@PlaybackErrorHandler, R.string.candy_shop_deactivation_in_progress),
            )
            return
        }

        findCauseOf<CancelPaymentException>()?.also {
            showErrorAndReport(R.string.cancel_payment, this)
            return
        }

        findCauseOf<UserNotAdultException>()?.also {
            showMessageRes(R.string.only_for_12rating)
            return
        }

        findCauseOf<BEpgUnavailableException>()?.also {
            showMessageRes(R.string.backwards_epg_error_bepg_unavailable)
            return
        }

        findCauseOf<BEpgIncorrectRangeException>()?.also {
            showMessageRes(R.string.backwards_epg_error_bepg_incorrect_range)
            return
        }

        findCauseOf<BackwardsEpgUnavailableException>()?.also {
            AppLogger.i("n7.PNError", "Handle bEPG not available: $it", null)
            showMessageRes(messageRes = R.string.error_http_403_backward_epg_access_forbidden)
            return
        }

        // NotLoggedInException is handled only when onRetry is set; otherwise the chain continues
        // to the RetrofitException, HttpException and generic checks.
        if (findCauseOf<NotLoggedInException>() != null && onRetry != null) {
            onRetry?.invoke()
            return
        }

        // getApiError may yield null, and handleApiError then falls back to handleGenericError.
        findCauseOf<RetrofitException>()?.also {
            handleApiError(it, it.getApiError(json))
            return
        }


        // Unlike onError, which only sees a 429 on a RetrofitException that is the error itself,
        // this matches a retrofit2 HttpException anywhere in the chain. A code of 429 shows a
        // message, and any other code is treated as unknown and reported.
        findCauseOf<HttpException>()?.also {
            AppLogger.d("n7.PNError", "HTTP Exception occured: $it", null)
            if (it.code() == 429) {
                showError(messageRes = R.string.error_http_429_too_many_requests)
            } else {
                handleUnknownError(it)
            }

            return
        }

        handleGenericError(this)
    }

    /**
     * Bound to the main looper, so logConnectionInfo always runs on the main thread whichever
     * thread reported the error.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Does nothing for null. Otherwise the crash report and the connection logging happen whether
     * or not a decoder exception is found; only the codec properties depend on it.
     */
    fun reportCodecError(exception: Throwable?) {
        exception?.let {
            it.findCauseOf<MediaCodecDecoderException>()?.also {
                // Without codec info there is no name or MIME type to record, so only the
                // device-wide list is refreshed and the last-used values are reset.
                if (it.codecInfo == null) {
                    logDeviceCodecs()
                } else {
                    val deviceCodecs = CodecNames.names.value
                    val codecName = it.codecInfo!!.name
                    val mimeTypeName = it.codecInfo!!.mimeType
                    // Keeps the device codecs that list the failing MIME type among their
                    // supported types, compared by exact string equality. For example, a failure
                    // with mimeType "video/avc" keeps only codecs whose supportedTypes contain
                    // exactly "video/avc".
                    val matchingCodecs = deviceCodecs.filter { codecInfo ->
                        codecInfo.supportedTypes.any { it == mimeTypeName }
                    }

                    val formattedDeviceCodecs = formatCodecs(deviceCodecs)
                    val formattedMatchingCodecs = formatCodecs(matchingCodecs)
                    analytics.setUserProperty("codec_last_used", codecName)
                    analytics.setUserProperty("mime_last_played", mimeTypeName)
                    analytics.setUserProperty("codec_last_mime", formattedMatchingCodecs)
                    analytics.setUserProperty("codec_device_all", formattedDeviceCodecs)
                }
            }

            crashReporter.recordException(it)
            // Deferred rather than run inline, so the system-service lookups in logConnectionInfo
            // happen after this call returns.
            mainHandler.post {
                logConnectionInfo()
            }
        }
    }

    /**
     * Writes three user properties: the transport label from getConnectionType, the first IPv4
     * address found, and the mobile network subtype.
     */
    fun logConnectionInfo() {
        val connectionType = getConnectionType()
        analytics.setUserProperty("connection_type", connectionType)
        // When no suitable address is found, the ip_address property is set to null.
        val ipAddress = getIpAddress()
        analytics.setUserProperty(
            "ip_address",
            ipAddress?.hostAddress,
        )
        val telephonyManager: TelephonyManager =
            appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // dataNetworkType is read only after READ_PHONE_STATE is confirmed granted; without the
        // permission the property holds a fixed text naming the missing permission instead of a
        // network type.
        val mobileNetworkSubtype: String =
            if (ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.READ_PHONE_STATE,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                "Permission " + Manifest.permission.READ_PHONE_STATE + " not granted"
            } else if (ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.READ_PHONE_STATE,
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                getNetworkTypeName(telephonyManager.dataNetworkType)
            } else {
                getNetworkTypeName(telephonyManager.networkType)
            }
        analytics.setUserProperty("mobile_network_subtype", mobileNetworkSubtype)
    }

    /**
     * Fallback for anything not matched earlier. Unavailable material is checked first, then any
     * IOException means no network, and everything else is reported as unknown.
     */
    fun handleGenericError(exception: Throwable) {
        val unavailableMaterialException = exception.findCauseOf<UnavailableMaterialException>()
        if (unavailableMaterialException != null) {
            AppLogger.v("n7.PNError", "UnavailableMaterial: $exception", exception)
            showError(messageRes = R.string.error_http_403_not_available_now)
            return
        }

        val ioException = exception.findCauseOf<IOException>()
        if (ioException != null) {
            // The permission result is available only when appContext is itself an Activity;
            // otherwise it is null and the no-network dialog gets a null error code.
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1.
            val permission = (appContext as? Activity)?.let {
                ContextCompat.checkSelfPermission(it, Manifest.permission.READ_PHONE_STATE)
            }
            AppLogger.d("n7.PNError", "Read phone state permission is $permission.", null)
            showError(messageRes = R.string.error_no_network, exception = exception, errorCode = permission)
            // In the denied case this branch only writes a log line.
            if (permission != null && permission == PackageManager.PERMISSION_DENIED) {
                AppLogger.d("n7.PNError", "Show dialog with information about permission.", null)
            }
        } else {
            handleUnknownError(exception)
        }
    }

    /**
     * Builds and shows the dialog immediately on appContext, and hands code to
     * PermissionRequestListener for its OK button.
     */
    fun showRetryDialog(code: Int) {
        AlertDialog.Builder(appContext, R.style.AlertDialogTheme).apply {
            setMessage(R.string.error_missing_read_phone_state_permission)
            setPositiveButton(R.string.ok, PermissionRequestListener(this@PlaybackErrorHandler, code))
        }.create().show()
    }

    /**
     * Every unknown error is logged, reported (crash record plus codec and connection properties)
     * and shown with the generic message, in that order.
     */
    fun handleUnknownError(exception: Throwable) {
        AppLogger.v("n7.PNError", "Unknown error: $exception", exception)
        reportCodecError(exception)
        showError(messageRes = R.string.error_unknown)
    }

    /**
     * Maps server error codes to messages. Roughly, codes that point to a problem on the app or
     * service side use showErrorAndReport and reach the crash reporter, while those describing the
     * user's situation (stream limits, PIN tries, parameters) use showMessageRes and are not
     * reported.
     */
    fun handleApiError(exception: RetrofitException, apiError: ApiError?) {
        AppLogger.v("n7.PNError", "Handle API error: $apiError", null)
        if (apiError == null) {
            handleGenericError(exception)
            return
        }

        when (apiError.errorCode) {
            // NOT_AUTHORIZED shows nothing; it only invokes onRetry, so with no retry callback
            // this error has no visible effect.
            ErrorCode.NOT_AUTHORIZED -> onRetry?.invoke()

            ErrorCode.INVALID_HEADEND -> {
                showMessageRes(2131951974)
            }

            ErrorCode.NOT_AUTHORIZED_DRM_GENERATION -> {
                showErrorAndReport(2131951989, exception)
            }

            ErrorCode.INVALID_DEVICE_TYPE -> {
                showErrorAndReport(R.string.error_invalid_device_type, exception)
            }

            ErrorCode.NO_AVAILABLE_CDN -> {
                showMessageRes(R.string.there_are_no_available_servers)
            }

            ErrorCode.NO_MULTISCREEN -> {
                showErrorAndReport(R.string.please_close_application_on_other_devices, exception)
            }

            ErrorCode.ORDER_ALREADY_PAID -> {
                showErrorAndReport(2131951978, exception)
            }

            ErrorCode.CONCURRENT_STREAMS -> {
                showErrorAndReport(R.string.concurrent_streams_limit_reached, exception)
            }

            ErrorCode.CONCURRENT_FREE_STREAMS -> {
                showMessageRes(messageRes = R.string.concurrent_free_streams_limit_reached)
            }

            ErrorCode.CONCURRENT_ADULT_FREE_STREAMS -> {
                showMessageRes(messageRes = R.string.concurrent_adult_free_streams_limit_reached)
            }

            ErrorCode.IMC_FAILURE -> {
                showMessageRes(R.string.error_not_authorized)
            }

            ErrorCode.PIN_TRIES_EXCEEDED -> {
                showMessageRes(messageRes = R.string.pin_error_tried_too_many_times)
            }

            ErrorCode.CANDY_SHOP_DISABLED -> {
                showErrorAndReport(R.string.error_candy_shop_disabled, exception)
            }

            ErrorCode.UNAVAILABLE_MATERIAL -> {
                showMessageRes(R.string.error_unavailable_material)
            }

            ErrorCode.INVALID_PARAM -> {
                showMessageRes(R.string.error_invalid_param)
            }

            ErrorCode.PARENTAL_CONTROL_AVAILABILITY_NOT_MET -> {
                showErrorAndReport(R.string.error_parental_control_availability, exception)
            }

            else -> {
                // Unmapped codes get no message of their own and go through handleGenericError
                // with the RetrofitException, so an IOException in its chain still shows the
                // no-network message.
                handleGenericError(exception)
            }
        }
    }

    companion object {
        /**
         * Gives a readable label for the telephony network type constants listed below; any other
         * value maps to "Unknown".
         */
        fun getNetworkTypeName(type: Int): String {
            return when (type) {
                TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
                TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
                TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
                TelephonyManager.NETWORK_TYPE_EHRPD -> "NETWORK_TYPE_EHRPD"
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
                TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
                TelephonyManager.NETWORK_TYPE_EVDO_B -> "NETWORK_TYPE_EVDO_B"
                TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
                TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
                TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
                TelephonyManager.NETWORK_TYPE_HSPAP -> "NETWORK_TYPE_HSPAP"
                TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
                TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
                TelephonyManager.NETWORK_TYPE_LTE -> "NETWORK_TYPE_LTE"
                TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
                else -> "Unknown"
            }
        }

        /**
         * Returns the first non-loopback IPv4 address in interface enumeration order, or null if
         * none is found.
         */
        fun getIpAddress(): InetAddress? {
            var ipAddress: InetAddress? = null
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                // The labelled break leaves both loops as soon as an address is taken, so later
                // interfaces are never examined.
                search@ while (networkInterfaces.hasMoreElements()) {
                    val networkInterface = networkInterfaces.nextElement()
                    val inetAddresses = networkInterface.inetAddresses
                    while (inetAddresses.hasMoreElements()) {
                        val inetAddress = inetAddresses.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            // Non-IPv4 addresses such as IPv6 are skipped, so a device with only
                            // IPv6 addresses gets null.
                            if (inetAddress !is Inet4Address) {
                                continue
                            }
                            ipAddress = inetAddress
                            break@search
                        }
                    }
                }
            } catch (ex: SocketException) {
                // A SocketException during enumeration is logged and the method returns null.
                AppLogger.i("n7.PNError", "Failed to get device IP address", ex)
            }
            return ipAddress
        }
    }

    /**
     * Returns a class name used as a transport label rather than a description. Precedence is
     * Wi-Fi, then Ethernet, then cellular, so a network reporting both Wi-Fi and cellular is
     * labelled as WifiConnection.
     */
    fun getConnectionType(): String {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return if (networkCapabilities != null) {
            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> WifiConnection::class.java.name
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> EthernetDetails::class.java.name
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> MobileConnection::class.java.name
                else -> NetworkDetailsHolder::class.java.name
            }
        } else {
            // Used when the capabilities lookup for the active network yields null, for example
            // when there is no active network.
            NetworkDetailsHolder::class.java.name
        }
    }
}

// First throwable in the cause chain (including the receiver) that is of type T.
private inline fun <reified T : Throwable> Throwable.findCauseOf(): T? =
    allCauses().firstOrNull { it is T } as? T
