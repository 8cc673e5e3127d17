package com.belmenix.playnow.ui.player

import app.analytics.media3.NpawHelper
import com.belmenix.common.math.Rational
import android.widget.ImageView
import android.util.TypedValue
import androidx.media3.ui.SubtitleView
import app.datasource.DataSource
import app.playnow.callbacks.FlagRepository
import yj.ConnectionState
import kotlin.jvm.internal.Ref
import org.threeten.bp.Instant

/*
 * PlayerActivity's names for the player's own classes and states: each name below reads the class
 * or state this program keeps for the same thing.
 */
internal typealias PlayerLayoutViewHolder = PlayerSurfaceViewHolder
internal typealias SeekTapListener = RewindClickListener
internal typealias PictureInPictureController = PictureInPictureReceiver

/** PlayerCallback (activity, view model, kind) as the activity builds it, the view model first. */
internal fun PlayerViewModelAction(viewModel: PlayerViewModel, activity: PlayerActivity, kind: Int) = PlayerCallback(activity, viewModel, kind)
internal fun PlayerViewModelAction(activity: PlayerActivity, viewModel: PlayerViewModel, kind: Int) = PlayerCallback(activity, viewModel, kind)

internal val PlayerSurfaceViewHolder.pauseCover get() = infoText
internal fun PlayerSurfaceViewHolder.updateAspectRatio(ratio: Any?) = applyAspectRatio(ratio as Rational?)
internal fun PictureInPictureReceiver.release(activity: PlayerActivity) = unregister(activity)
internal fun NpawHelper.endSession() = stopSession()

/** DeX (desktop) availability. */
internal val PlayerViewModel.desktopEnabled get() = dexAvailableLiveData
/** The renderer buffering: the loading indicator. */
internal val PlayerViewModel.playNext get() = bufferingLiveData
internal val PlayerViewModel.aspectRatio get() = localRenderer.aspectRatio
/** The renderer's error as a PlayerException. */
internal val PlayerViewModel.playPrevious get() = playerErrorLiveData
/** The renderer's own error (an unknown host marks a lost connection). */
internal val PlayerViewModel.requestPipLiveData get() = player.rendererManager.error
internal val PlayerViewModel.netQuality get() = currentPlayItemLiveData
/** The renderer's position. */
internal val PlayerViewModel.playerHostLiveData get() = playerStateHelper.progressLiveData
internal val PlayerViewModel.rendererType get() = rendererTypeLiveData
/** NDCA-forbidden playback. */
internal val PlayerViewModel.cardsData get() = fullscreenLiveData
internal val PlayerViewModel.showPlayerRealTimeData get() = finishRequested
/** The last playback error to report. */
internal val PlayerViewModel.isSwitchRestart get() = errorMessageLiveData
internal val PlayerViewModel.tvAccessRightsDetails get() = playStateLiveData
internal var PlayerViewModel.stoppedAt: Instant?
    get() = lastPausedAt
    set(value) { lastPausedAt = value }
internal fun PlayerViewModel.restorePlayback() = refreshPlayback()
internal val PlayerViewModel.playSessionData get() = player.playItemLive
internal val PlayerViewModel.renderer get() = localRenderer

/** A seek shows as the renderer buffering. */
internal val PlayerViewModel.isSeeking get() = bufferingLiveData
internal val PlayerViewModel.isAtLiveEdge get() = subtitlesLiveData
internal fun PlayerActivity.Statics.animateRewindIcons(first: ImageView, second: ImageView, third: ImageView) =
    fadeInViews(first, second, third)

/** The forward skip's end, in the argument order RewindClickListener passes. */
internal suspend fun fastForwardFirstSetup(
    delay: Long, firstClick: Ref.LongRef, slack: Int, isRewinding: Ref.BooleanRef, activity: PlayerActivity,
    skipTime: Ref.LongRef, active: Ref.BooleanRef,
) = activity.finishForwardSkip(delay, firstClick, slack, isRewinding, skipTime, active)

/** The backward skip's end, in the argument order RewindClickListener passes. */
internal suspend fun fastForwardSecondSetup(
    delay: Long, firstClick: Ref.LongRef, slack: Int, isRewinding: Ref.BooleanRef, activity: PlayerActivity,
    skipTime: Ref.LongRef, active: Ref.BooleanRef,
) = activity.finishBackwardSkip(delay, firstClick, slack, isRewinding, skipTime, active)

internal fun PlayerActivity.restartTimer() = startOrResetTimer()
internal fun NpawHelper.stop() = stopSession()
internal val PlayerActivity.infoViewModel get() = subscriberContextViewModel
internal val ConnectionState.connected get() = hasInternet
internal fun DataSource.provide() = data
internal val PlayerSurfaceViewHolder.subtitles get() = subtitleView
/** Subtitle size in sp, as the holder sets it. */
internal fun SubtitleView.setTextSize(size: Float) = setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, size)

/** The product played. */
internal val PlayerViewModel.productDigest get() = volumeLiveData
/** NDCA-forbidden playback (PlayerActivityCallback kind 13 sets it on an NdcaForbiddenException). */
internal val PlayerViewModel.ndcaForbidden get() = fullscreenLiveData
internal val PlayerViewModel.playbackError get() = errorMessageLiveData
/** A desk UI mode (DeX). */
internal val PlayerViewModel.isDexMode get() = isAndroidTV
/** The stored DeX flag. */
internal val PlayerViewModel.dexModeState get() = samsungDexRepository
internal fun FlagRepository.updateState(value: Any?, callback: ((Any?) -> Unit)?) = saveValue(value, callback)

/* The NPAW session timer's names (PlayerActivityStartOrResetTimer). */
internal fun PlayerActivity.getPlayerViewModel() = playerViewModel
internal val PlayerViewModel.npawTracker get() = npawHelper
/** A new NPAW session under [name]: the helper stops the view and starts it again with that playback type. */
internal fun NpawHelper.resetSession(name: String) = changePlaybackType(name)
