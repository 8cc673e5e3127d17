package com.belmenix.playnow.ui.player

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.player.renderer.PlaybackProgress
import playerviews.ViewsQueueUpdate
import app.livedata.updateValue
import unnamed.PlayerViews

/*
 * PlayerFragment's (the channel page's mini player) names for the classes and states this program keeps.
 */
internal typealias LivePlayerOverlayFragment = com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlayFragment
internal typealias VodPlayerOverlayFragment = com.belmenix.playnow.ui.player.overlay.vod.VodPlayerOverlayFragment

/** The surface holder under the mini player's names. */
internal val PlayerSurfaceViewHolder.playerView get() = videoFrame
internal val PlayerSurfaceViewHolder.debugTextView: TextView? get() = infoText
internal var PlayerSurfaceViewHolder.onSelectOverlay: (() -> Unit)?
    get() = tapCallback
    set(value) { tapCallback = value }
internal fun PlayerSurfaceViewHolder.setAspectRatio(ratio: Any?) = updateAspectRatio(ratio)
/** A tablet gives the player a fixed small height (the channel page), so the video fills it. */
internal val PlayerSurfaceViewHolder.isCompact get() = videoFrame.resources.getBoolean(R.bool.isTablet)

/*
 * The overlays' callback slots by what their host makes of them (raltelin/FragmentAttachListener gives
 * PlayerActivity's: onFullscreenClick(ed) shows the overlay, onCastClick hides it, onCloseClick / onBackClicked
 * closes, onMinimizeClick goes to picture-in-picture): the mini player's show, hide, primary and secondary actions.
 */
internal var VodPlayerOverlayFragment.onShowOverlay: (() -> Unit)?
    get() = onFullscreenClick
    set(value) { onFullscreenClick = value }
internal var VodPlayerOverlayFragment.onHideOverlay: (() -> Unit)?
    get() = onCastClick
    set(value) { onCastClick = value }
internal var VodPlayerOverlayFragment.onPrimaryAction: (() -> Unit)?
    get() = onCloseClick
    set(value) { onCloseClick = value }
internal var VodPlayerOverlayFragment.onSecondaryAction: (() -> Unit)?
    get() = onMinimizeClick
    set(value) { onMinimizeClick = value }
internal var LivePlayerOverlayFragment.onShowOverlay: (() -> Unit)?
    get() = onFullscreenClicked
    set(value) { onFullscreenClicked = value }
internal var LivePlayerOverlayFragment.onHideOverlay: (() -> Unit)?
    get() = onCastClick
    set(value) { onCastClick = value }
internal var LivePlayerOverlayFragment.onPrimaryAction: (() -> Unit)?
    get() = onBackClicked
    set(value) { onBackClicked = value }

/** The type of the item played (live, programme, film ...). */
internal val PlayerViewModel.vodState get() = playStateLiveData
/** Idle: neither playing nor buffering. */
internal val PlayerViewModel.vodIsIdle: LiveData<Boolean> get() = userNotStopped.map { !it }
internal val PlayerViewModel.position get() = playerStateHelper.progressLiveData
internal val PlayerViewModel.duration get() = liveStateLiveData
internal val PlayerViewModel.seeking get() = isSeeking

/** Hands the views to the renderer, as PlayerActivity does on start. */
internal fun PlayerViewModel.registerPlayerViews(surfaceView: android.view.SurfaceView, subtitleView: androidx.media3.ui.SubtitleView, debugTextView: TextView?) =
    updatePlayerViews(PlayerViews(surfaceView, subtitleView, debugTextView), 0)

/** Takes the views back from the renderer, as PlayerActivity does on stop. */
internal fun PlayerViewModel.unregisterPlayerViews(surfaceView: android.view.SurfaceView, subtitleView: androidx.media3.ui.SubtitleView, debugTextView: TextView?) =
    updatePlayerViews(PlayerViews(surfaceView, subtitleView, debugTextView), 1)

private fun PlayerViewModel.updatePlayerViews(views: PlayerViews, kind: Int) {
    val viewsQueue = localRenderer.viewsQueue
    viewsQueue.logger.info("n7.ExoPlayerViewsQueue", (if (kind == 0) "Register" else "Unregister") + " player views: $views", null)
    viewsQueue.views.updateValue(ViewsQueueUpdate(views, kind))
}

/** The next-episode button: a next episode follows, the item has played to its end, no picture-in-picture. */
internal fun PlayerFragment.updateNextEpisodeButton() {
    val viewModel = viewModel
    view?.findViewById<View>(R.id.nextEpisodeButton)?.isVisible = isNextEpisodeButtonVisible(
        viewModel.errorLiveData.value as VodEpisodeDigest?,
        viewModel.playProgressLiveData.value == PlaybackProgress.PlayState.COMPLETED,
        viewModel.isInPictureInPicture.value,
    )
}
