/*
 * Reacts to PlayerViewModel values for MainActivity, with kind choosing the handler: kind 0 takes
 * a play state, kind 1 a boolean, and every other kind a Result. When a cast programme completes
 * with no next EPG item, kind 0 builds a kind 2 instance and registers it through observeOnce on
 * errorLiveData, so its retry or error report runs for one value only. The secondary constructor
 * creates a kind 0 instance.
 */
package com.belmenix.playnow.ui

import actions.PlayerActions
import androidx.work.LiveDataHelpers
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.ui.player.PlayerNavigationCallback
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.player.PlayerViewModel.RendererType
import purchase.showPurchaseDialog
import kotlin.Result

/**
 * Player callbacks of [MainActivity]; [kind] selects which value is handled.
 */
class PlayerProgressHandler(
    val activity: MainActivity,
    val playerModel: PlayerViewModel,
    val kind: Int,
) : (Any?) -> Unit {

    constructor(playerModel: PlayerViewModel, activity: MainActivity) : this(activity, playerModel, 0)

    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val state = p0 as PlayState?
                if (!playerModel.ignoreNextPlayState) {
                    // A pause during LIVE playback refreshes playback instead of staying paused,
                    // unless nextEpgLiveData is true.
                    if (state == PlayState.PAUSED &&
                        playerModel.nextEpgLiveData.value != true &&
                        playerModel.playStateLiveData.value == Video.Type.LIVE
                    ) {
                        playerModel.refreshPlayback()
                    }

                    // Only the cast renderer advances on COMPLETED; it resolves the next EPG item
                    // or, without one, waits for the error value.
                    if (playerModel.rendererTypeLiveData.value == RendererType.CAST && state == PlayState.COMPLETED) {
                        val item = playerModel.getNextEpgItem()
                        if (item != null) {
                            activity.resolveEpg(item, true, null, false)
                        } else {
                            val callback = PlayerProgressHandler(activity, playerModel, 2)
                            LiveDataHelpers.observeOnce(playerModel.errorLiveData, PlayerNavigationCallback(playerModel, callback, 1))
                        }
                    }
                } else {
                    playerModel.ignoreNextPlayState = false
                }
            }

            1 -> {
                val value = p0 as Boolean?
                if (value == true) {
                    // Any true value sets ispType to ALL before the purchase check.
                    activity.ispType = IspType.ALL
                    if (playerModel.purchaseRequired.value == true) {
                        // The purchase dialog is shown only while purchaseRequired is true, and
                        // PlayerActions kind 23 runs on its success.
                        showPurchaseDialog(
                            activity,
                            activity.supportFragmentManager,
                            playerModel.volumeLiveData.value,
                            null,
                            activity.purchaseCallbacks,
                        )
                            .doOnSuccess(PlayerActions(23, playerModel))
                    }
                }
                // playbackEvents is reset to false after every value, whether true, false or null.
                playerModel.playbackEvents.value = false
            }

            else -> {
                val result = p0 as Result<*>
                if (result.isFailure) {
                    // A failure goes to the error presenter; success refreshes playback.
                    activity.errorPresenter.handleError(result.exceptionOrNull())
                } else {
                    playerModel.refreshPlayback()
                }
            }
        }
    }
}
