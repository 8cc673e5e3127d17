/*
 * Applies one kind of update to a PlayerActivity, chosen by the fixed caseIndex given when the
 * callback is built, so a single class serves as many different listeners. invoke casts the
 * untyped item to the type that case expects, so pairing an index with the wrong payload throws
 * ClassCastException. The cases read and write state kept on the activity: currentPlayItem,
 * lastPosition, timerCount, hasStarted and currentOverlay. hasStarted ties cases together: a
 * disconnect or an unknown-host renderer error sets it, and the next connected event consumes it
 * to resume playback. That reload passes a new callback with index 12, so its result comes back
 * through this same dispatcher.
 */
package com.belmenix.playnow.ui.player

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.NdcaForbiddenException
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.playnow.player.renderer.exoplayer.Quadruple
import com.belmenix.playnow.ui.SubscriberContextViewModel
import com.belmenix.common.kotlin.causeChain
import yj.ConnectionState
import app.talvovex.AvailabilityChecker
import java.net.UnknownHostException
import org.threeten.bp.Duration

typealias PlayerActivityAction = PlayerActivityCallback

/**
 * Implementing (Any?) -> Unit lets an instance be passed wherever a one-argument listener is
 * expected. Any index other than 0 to 16 falls through to the renderer-exception branch.
 */
class PlayerActivityCallback(val activity: PlayerActivity, val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when(caseIndex) {
        0 -> { item as PlayItem?
            if (item != null) {
                activity.currentPlayItem = item
            }

            // Only LIVE and EPG_ITEM restart the session timer from zero. Every other type,
            // including a null item, cancels it, even though a null item leaves currentPlayItem
            // unchanged.
            if (
                item?.videoType == Video.Type.LIVE ||
                item?.videoType == Video.Type.EPG_ITEM
            ) {
                activity.timerCount = 0
                activity.restartTimer()
            } else {
                AppLogger.d("n7.PlayerActivity", "STOP NPAW SESSION TIMER", null)
                activity.timerCount = 0
                activity.timerJob?.cancel()
            }
        }
        // Null positions are ignored, so lastPosition keeps the last known value that case 9 uses
        // to resume.
        1 -> { item as Duration?
            if (item != null) {
                activity.lastPosition = item
            }
        }
        2 -> { item as Boolean
            if (item) {
                activity.finishPlayer()
            }
        }
        // Only the CAST renderer closes the activity; other renderer types are ignored.
        3 -> { item as PlayerViewModel.RendererType?
            if (item == PlayerViewModel.RendererType.CAST) {
                try {
                    // The NPAW session is stopped before the player is cleared and the activity
                    // finishes. A failure here is logged with its details, and the activity still
                    // finishes.
                    activity.playerViewModel.npawHelper.stop()
                    activity.clearPlayer()
                    activity.finish()
                } catch (e: Exception) {
                    AppLogger.v("n7.PlayerActivity", "ERROR TRYING TO FINISH PLAYER ACTIVITY", e)
                    activity.finish()
                }
            }
        }
        4 -> { item as Subscriber?
            val subscriberProfile = item?.let { subscriber ->
                subscriber.profiles
                    ?.find { it.id == subscriber.activeProfileId }
            }
            if (subscriberProfile?.forKids == true) {
                AppLogger.d("n7.PlayerActivity", "Set app theme to Kids Theme", null)
                activity.setTheme(R.style.Theme_PlayNow_Kids)
                activity.window?.setBackgroundDrawableResource(R.drawable.launch_screen_kids)
            } else {
                AppLogger.d("n7.PlayerActivity", "Set app theme to Normal Theme", null)
                activity.setTheme(R.style.Theme_PlayNow)
                activity.window?.setBackgroundDrawableResource(R.color.background_color)
            }
        }
        5 -> { item as Quadruple<*, *, *, *>
            val (canGoNext, canGoPrevious, isEpgItem, loop) = item

            with(activity.binding) {
                // Null flags count as false through == true. For example, with canGoNext true,
                // canGoPrevious false, loop non-null and isEpgItem false, the inner test is (false
                // || false) && true = false, so forward is shown. With loop null, forward shows
                // unless the item is an EPG item.
                forwardView.isVisible =
                    !((canGoPrevious == true || canGoNext != true) && loop != null) && isEpgItem != true
                // Backward is hidden only when canGoNext is not true and loop is non-null.
                backwardView.isVisible = canGoNext == true || loop == null
            }
        }
        6 -> { item as Pair<*, *>
            val (videoType, fullscreenAudioOrEpg) = item
            videoType as Video.Type?

            if (videoType != null) {
                val liveOverlay by activity.liveOverlayFragment
                val ralteLin by activity.ralteLinFragment

                // MOVIE gets the live overlay when the second flag is true or a live digest is
                // present; every other type not listed gets ralteLin. A null videoType leaves the
                // overlay as it is.
                val newOverlay = when (videoType) {
                    Video.Type.LIVE, Video.Type.EPG_ITEM -> liveOverlay
                    Video.Type.MOVIE -> when {
                        fullscreenAudioOrEpg == true -> liveOverlay
                        activity.playerViewModel.currentLiveDigestLiveData.value != null -> liveOverlay
                        else -> ralteLin
                    }
                    else -> ralteLin
                }
                // The fragment is replaced only when the target overlay differs, so repeated
                // events with the same type commit no transaction.
                if (activity.currentOverlay != newOverlay) {
                    AppLogger.d(
                        "n7.PlayerActivity",
                        "[${activity.hashCode()}] Updating overlay for video type: $videoType: $newOverlay; $activity",
                        null
                    )

                    // Pending transactions are flushed first so the replace acts on the current
                    // fragment state. allowStateLoss = false makes the commit throw if the
                    // activity state is already saved.
                    activity.supportFragmentManager.executePendingTransactions()
                    activity.supportFragmentManager.commit(allowStateLoss = false) {
                        replace(R.id.playerOverlayContainer, newOverlay)
                        setPrimaryNavigationFragment(newOverlay)
                    }

                    activity.currentOverlay = newOverlay
                }
            }
        }
        7 -> { item as Boolean
            if (item) {
                with(activity.pictureInPictureController) {
                    // The registered flag keeps the receiver from being registered twice for
                    // repeated true events.
                    if (!registered) {
                        AppLogger.d("n7.PictureInPictureControllerBroadcastReceiver", "register", null)
                        // From Android 13, registerReceiver takes an export flag.
                        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.registerReceiver(
                                this,
                                IntentFilter("PICTURE_IN_PICTURE_CONTROLLER"),
                                Context.RECEIVER_NOT_EXPORTED
                            )
                        } else {
                            activity.registerReceiver(
                                this,
                                IntentFilter("PICTURE_IN_PICTURE_CONTROLLER")
                            )
                        }
                        registered = true
                    }
                }

                // Subtitles shrink to 10 in the picture-in-picture window and return to 23 when it
                // is left.
                activity.playerLayoutViewHolder.subtitles.setTextSize(10.0f)
                activity.playerControls?.run { if (dialogShown) activity.runOnUiThread { dialog?.dismiss() } }
            } else {
                activity.pictureInPictureController.unregister(activity)

                activity.playerLayoutViewHolder.subtitles.setTextSize(23.0f)
                activity.playerControls?.run {
                    // Errors held back while in picture-in-picture are replayed through onError,
                    // and the dialog is shown again.
                    if (hasPendingError) {
                        pendingErrors?.forEach { activity.playerControls?.onError(it) }
                        activity.playerControls?.dialog?.show()
                    }
                }
            }
        }
        8 -> { item as DataSourceException?
            if(item != null && !(activity.infoViewModel.value as SubscriberContextViewModel).dismissed) {
                activity.errorHandler?.onError(item)
            }
        }
        9 -> { item as ConnectionState
            // A reconnect acts only if hasStarted was set by an earlier disconnect or unknown-host
            // error. Clearing it afterwards keeps later connected events from reloading again.
            if (item.connected && activity.hasStarted) {
                with(activity) {
                    when {
                        // Timeshift not available for the live item - go back to live and restart playback
                        currentPlayItem?.videoType == Video.Type.LIVE
                                && contextualInfoProvider.provide().value
                                ?.run {
                                    // This branch is taken only when checkTimeshiftAvailable
                                    // returns false. A null context value, a null digest or a true
                                    // result goes to the reload branch instead.
                                    playerViewModel.currentSpecLiveDigestLiveData.value
                                        ?.checkTimeshiftAvailable(this as AvailabilityChecker)
                                        ?.let { !it }
                                } == true -> {
                            resetControls()
                            playerViewModel.seekToLive()
                            playerViewModel.resume()
                        }
                        else -> {
                            // The current item is reloaded at lastPosition, and its result goes to
                            // case 12. With no current item, return@with skips the reload, but
                            // hasStarted is still cleared below.
                            playerViewModel.loadItem(
                                currentPlayItem?.copy(position = lastPosition) ?: return@with,
                                false,
                                PlayerActivityCallback(this, 12)
                            )
                        }
                    }
                }
                activity.hasStarted = false
            }
            if(!item.connected) activity.hasStarted = true
        }
        10 -> { item as Boolean
            activity.binding.loadingIndicator.visibility = if (item) View.VISIBLE else View.GONE
        }
        11 -> { item as PlayerException?
            item?.let { activity.errorHandler?.onError(it) }
        }
        12 -> { item as Result<*>
            // On success, controls are reset before resuming. On failure, the exception, which may
            // be null, goes to the error handler.
            if (item.isSuccess) {
                activity.resetControls()
                activity.playerViewModel.resume()
            } else {
                activity.errorHandler?.onError(item.exceptionOrNull())
            }
        }
        13 -> { item as Result<*>
            if (item.isSuccess) {
                activity.playerViewModel.resume()
            } else {
                val exception = item.exceptionOrNull()
                when {
                    // An NdcaForbiddenException anywhere in the cause chain switches to fullscreen
                    // instead of reporting an error.
                    exception != null && exception.causeChain.any { it is NdcaForbiddenException } -> {
                        activity.playerViewModel.run {
                            fullscreenLiveData.value = true
                        }
                    }
                    else -> {
                        activity.onError(exception)
                    }
                }
            }
        }
        14 -> { item as Result<*>
            if (item.isSuccess) {
                activity.resetControls()
                activity.playerViewModel.resume()
            } else {
                activity.errorHandler?.onError(item.exceptionOrNull())
            }
        }
        // Any non-null digest finishes the player.
        15 -> { item as SpecLiveDigest?
            if (item != null) {
                activity.finishPlayer()
            }
        }
        16 -> { item as Boolean
            activity.binding.nextEpisodeButton.visibility = if(item) View.VISIBLE else View.GONE
        }
        else -> { item as RendererException?
            if (item?.cause?.causeChain?.any { it is UnknownHostException } == true) {
                activity.hasStarted = true
            }
        }
    }
    }
}
