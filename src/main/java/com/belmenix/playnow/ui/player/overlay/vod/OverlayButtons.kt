package com.belmenix.playnow.ui.player.overlay.vod

import android.view.View
import androidx.lifecycle.LiveData
import com.belmenix.playnow.R
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.ui.player.PlayerViewModel
import errors.ErrorReporter
import functions.Action
import org.threeten.bp.Duration
import overlay.LiveSeekBarController
import raltelin.OverlayViewHolder

/*
 * The VOD overlay's names for the views and states its view holder and the player view model keep.
 */
internal val OverlayViewHolder.closeButton: View get() = playerOverlay.findViewById(R.id.ic_close_75px_gray)
internal val OverlayViewHolder.settingsButton: View get() = playerOverlay.findViewById(R.id.ic_settings_75px_gray)
internal val OverlayViewHolder.pipButton: View get() = playerOverlay.findViewById(R.id.pip_button)
internal val OverlayViewHolder.qualityButton: View get() = playerOverlay.findViewById(R.id.quality_button)
internal val OverlayViewHolder.episodesButton: View get() = playerOverlay.findViewById(R.id.episodes_button)
internal val OverlayViewHolder.skipForwardButton: View get() = forwardButton
internal val OverlayViewHolder.skipBackwardButton: View get() = rewindButton
internal val OverlayViewHolder.nextEpisodeButton: View? get() = nextButton
internal val OverlayViewHolder.previousEpisodeButton: View? get() = previousButton
internal val OverlayViewHolder.seekController: LiveSeekBarController get() = controls
/*
 * By what each slot triggers: a touch outside the panel fires onHideCallback (SwitchFunction 23), and the overlay
 * hands it RalteLinAction kind 1 -> onCastClick, which PlayerActivity makes hideOverlay (FragmentAttachListener);
 * kind 2 -> onFullscreenClick (showOverlay) goes with the show animation.
 */
internal var OverlayViewHolder.onControlsShown: Action?
    get() = onHideCallback
    set(value) { onHideCallback = value }
internal var OverlayViewHolder.onControlsHidden: Action?
    get() = onShowAnimation
    set(value) { onShowAnimation = value }
internal var LiveSeekBarController.onSeek: ((Duration) -> Unit)?
    get() = onSeekChanged
    set(value) { onSeekChanged = value }

/** The play/pause button shows its selected (pause) state while playing. */
internal fun OverlayViewHolder.updatePlayState(state: Any?) {
    playPauseButton.isSelected = state == PlaybackProgress.PlayState.PLAYING
}
internal fun OverlayViewHolder.updatePosition(position: Any?) = controls.updatePosition(position as Duration?)
internal fun OverlayViewHolder.updateLength(length: Any?) = controls.updateLength(length as Duration?)

internal fun ErrorReporter.reportError(error: Throwable?) = onError(error)

/** Picture-in-picture is not offered in a desk UI mode (DeX). */
internal val PlayerViewModel.isPipDisabled get() = isAndroidTV
internal val PlayerViewModel.playState get() = playProgressLiveData
internal val PlayerViewModel.position get() = playerStateHelper.progressLiveData
internal val PlayerViewModel.length get() = liveStateLiveData
internal val PlayerViewModel.buffering get() = bufferingLiveData
/** The previous episode. */
internal val PlayerViewModel.renderer get() = rendererLiveData
/** The next episode. */
internal val PlayerViewModel.error: LiveData<*> get() = errorLiveData
internal val PlayerViewModel.statisticsEvent get() = volumeLiveData
internal val PlayerViewModel.playItem get() = currentPlayItemLiveData
internal val PlayerViewModel.seek get() = currentRecordLiveData
internal val PlayerViewModel.volume get() = trackingDataLiveData
/** Timeshift available: seeking allowed on a live. */
internal val PlayerViewModel.startRecording get() = nextEpgLiveData
internal fun PlayerViewModel.releaseResources() = refresh()
