/*
 * Single-method callback whose kind chooses which player event it handles: playback state (0), the
 * NDCA-forbidden flag (1), a finish request (2), playback errors (3), isDexMode changes (4), and
 * for any other kind a Result. Flag-style inputs are written back to false, or to a message-less
 * Throwable, after handling, so each value is acted on once. Kind 0 and PlayerClickListener both
 * observe errorLiveData once through PlayerNavigationCallback and pass the outcome to a kind-5
 * instance, which resumes playback on success and sends a failure to the activity's error handler.
 */
package com.belmenix.playnow.ui.player

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ApiError
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.getApiError
import com.belmenix.playnow.player.exception.NdcaForbiddenException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.SettingsDialogClickListener
import org.koin.android.ext.android.getKoinScope

class PlayerCallback(
    val activity: PlayerActivity,
    val viewModel: PlayerViewModel,
    val kind: Int
) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val state = p1 as PlaybackProgress.PlayState?

                if (viewModel.isInPictureInPicture.value == true) {
                    // While in picture-in-picture, the PiP params are rebuilt on every state
                    // change so they reflect whether playback is PLAYING.
                    activity.setPictureInPictureParams(
                        activity.buildPipParams(state == PlaybackProgress.PlayState.PLAYING)
                    )
                }

                // Completion only moves on when no productDigest is loaded; errorLiveData is then
                // observed once and its outcome goes to a kind-5 callback.
                if (state == PlaybackProgress.PlayState.COMPLETED && viewModel.productDigest.value == null) {
                    AppLogger.logger.i("n7.PlayerActivity", "Player completed", null)
                    val resultCallback = PlayerCallback(activity, viewModel, 5)
                    androidx.work.LiveDataHelpers.observeOnce(
                        viewModel.errorLiveData,
                        PlayerNavigationCallback(viewModel, resultCallback, 1)
                    )
                }
            }
            1 -> {
                val forbidden = p1 as Boolean?

                if (forbidden == true && viewModel.isInPictureInPicture.value != true) {
                    S1.a_2.w(
                        activity,
                        activity.supportFragmentManager,
                        viewModel.productDigest.value as ProductDigest?, null,
                        activity.getKoinScope().get(app.talvovex.NdcaStore::class, org.koin.core.qualifier.StringQualifier("ndca_contextual_info"), null) as app.talvovex.NdcaStore,
                    ).y(PlayerActionCallback(activity, 2))
                }
                // Cleared unconditionally, so the same true value is not handled twice, even when
                // the dialog was skipped in picture-in-picture.
                viewModel.ndcaForbidden.value = false
            }
            2 -> {
                val finish = p1 as Boolean?
                if (finish == true) {
                    // Reset before finishing, so a later delivery of the same value does nothing.
                    viewModel.finishRequested.value = false
                    activity.finishPlayer()
                }
            }
            3 -> {
                val error = p1 as Throwable
                // Errors without a message are ignored entirely, which is what makes the reset at
                // the end of this branch inert.
                if (error.message != null) {
                    val ndcaException = com.belmenix.common.kotlin.causeChain(error)
                        .firstOrNull { it == null || it is NdcaForbiddenException } as? NdcaForbiddenException
                    if (ndcaException != null) {
                        viewModel.ndcaForbidden.value = true
                    } else {
                        // Same search for a RetrofitException; if none is found, the run block
                        // below sends the original error to the error handler.
                        val webError = com.belmenix.common.kotlin.causeChain(error).firstOrNull {
                            it == null || it is RetrofitException
                        } as? RetrofitException
                        webError?.let {

                            val apiError = webError.getApiError(
                                activity.getKoinScope().get(kotlinx.serialization.json.Json::class, null, null) as kotlinx.serialization.json.Json
                            )

                            // API errors are matched by message text: only the session-limit
                            // message gets a dialog, and every other API error goes to the error
                            // handler.
                            if (apiError.message == ApiError.ErrorCode.VIDEO_SESSION_LIMIT_EXCEEDED.message) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                                builder.setMessage(activity.getString(R.string.video_session_limit_exceeded_body))
                                    .setTitle(R.string.oops)
                                    .setPositiveButton(
                                        R.string.ok,
                                        SettingsDialogClickListener(1, activity)
                                    )
                                val dialog: Dialog = builder.create()
                                dialog.show()
                            } else {
                                activity.errorHandler?.onError(webError)
                            }
                        } ?: run {
                            activity.errorHandler?.onError(error)
                        }
                    }
                    // Replaces the error with a Throwable whose message is null, which the message
                    // check above ignores if it reaches this branch again.
                    viewModel.playbackError.value = Throwable(null as String?)
                }
            }
            4 -> {
                val dexMode = p1 as Boolean?
                if (dexMode != viewModel.isDexMode) {
                    AppLogger.logger.d("n7.PlayerActivity", "SAMSUNG DEX MODE CHANGED", null)
                    activity.finishAndRemoveTask()
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                }
                // Runs on every delivery, whether or not the mode changed.
                viewModel.dexModeState.updateState(viewModel.isDexMode, null)
            }
            else -> {
                val result = p1 as Result<*>
                if (result.isFailure) {
                    activity.errorHandler?.onError(result.exceptionOrNull())
                } else {
                    viewModel.resume()
                }
            }
        }
        return Unit
    }

    /**
     * Secondary constructor taking viewModel first; it only reorders the arguments.
     */
    constructor(viewModel: PlayerViewModel, activity: PlayerActivity, kind: Int) : this(
        activity,
        viewModel,
        kind
    )
}
