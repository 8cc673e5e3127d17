package com.belmenix.playnow.ui.player.overlay.live

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.binding.ToolbarHeaderBinding
import app.multi.GeneralUtils
import app.player.PlayItemResolver
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.model.playitem.PlayItemTransformer
import com.belmenix.playnow.model.playitem.proceedWithResult
import com.belmenix.playnow.model.playitem.then
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.player.createProductAvailabilityTransformer
import app.push.util.PushUtils
import errors.ErrorReporter
import org.threeten.bp.Instant
import restart.ActivityRestarter

/*
 * The names that LiveLoadHandler, LiveOverlayActions, LiveOverlayStateUpdater and OpenLivesAction
 * use, for what this program's overlay, controller and view models hold.
 */

/** The overlay's own state: whether the channel list may be opened. */
data class LiveOverlayState(val livesAvailable: Boolean = false)

/** Sets the value to [transform] of the current one (nothing while there is none). */
internal fun <T> MutableLiveData<T>.update(transform: (T) -> T) {
    value?.let { value = transform(it) }
}

/** The overlay's primary and secondary actions (its host's back and minimize slots). */
internal var LivePlayerOverlayFragment.primaryActionCallback: (() -> Unit)?
    get() = onBackClicked
    set(value) { onBackClicked = value }
internal var LivePlayerOverlayFragment.secondaryActionCallback: (() -> Unit)?
    get() = onMinimizeClick
    set(value) { onMinimizeClick = value }

/** A play result for this overlay (what onPlayItemResult does). */
@Suppress("UNCHECKED_CAST")
internal fun LivePlayerOverlayFragment.handlePlayItemResult(result: Result<*>) =
    onPlayItemResult(result as Result<PlayItem>)

/** The start-over button of the live controls. */
internal val ToolbarHeaderBinding.startOverButton: View get() = rootView.findViewById(R.id.start_over)

/** The controller's views under the names those handlers use. */
internal val LivePlayerOverlayController.container: View get() = seekControls
internal val LivePlayerOverlayController.liveIndicator: View get() = liveIndicatorContainer
internal val LivePlayerOverlayController.timeContainer: View get() = playerOverlay.findViewById(R.id.time_text)
internal val LivePlayerOverlayController.restartContainer: View get() = playerOverlay.findViewById(R.id.media_restart)
/** Keeps the last live-position flag (the position bar's previousLive). */
internal val LivePlayerOverlayController.liveStateTracker get() = progressController

/** Watch from the start of the programme. */
internal fun PlayerViewModel.startOver() = restart()
internal fun PlayerViewModel.togglePlayback() = togglePlayPause()
/** Playback follows the live edge. */
internal val PlayerViewModel.followLive get() = playerStateHelper.isAtLiveEdgeLiveData
/** The programme on air on the channel of this id. */
internal fun PlayerViewModel.currentEpg(liveId: Any?): IEpgItem? = getCurrentEpg(liveId as Long)

/** Plays the programme as of now, or the live of this rank (PlayItemResolver's own calls). */
internal fun PlayItemResolver.resolveEpg(epg: IEpgItem, callback: (Result<*>) -> Any?) =
    playEpgItem(epg, Instant.now(), callback)
internal fun PlayItemResolver.resolveLive(rankLiveId: RankLiveId, callback: (Result<*>) -> Any?) =
    playLiveByRank(rankLiveId, callback)

/** The DAI agreements the user still has to accept (the suggestions) and their source. */
internal val AgreementsViewModel.liveData get() = suggestionsLD
internal val AgreementsViewModel.suggestionsSource get() = agreementsSuggestionsDataSource

/** The live that waits for the DAI agreements goes to loadingFlow. */
@Suppress("UNCHECKED_CAST")
internal fun MutableLiveData<Boolean?>.postValue(live: SpecLiveDigest) = (this as MutableLiveData<Any?>).postValue(live)

/** Loads a new live once the agreements are known: LiveLoadHandler's (live, overlay) kind. */
internal typealias NpawRequestListener = LiveLoadHandler

/** A failed result goes to [reporter]. */
internal fun GeneralUtils.Companion.reportFailure(result: Result<*>, reporter: ErrorReporter) = reporter.showError(result)

/** The live's availability check (the first step of a product's play chain, PlayerUtils). */
internal fun PushUtils.getProductViewModel(overlay: LivePlayerOverlayFragment, live: SpecLiveDigest): PlayItemTransformer =
    overlay.createProductAvailabilityTransformer(live)

/** Runs [first], then [second] on its success. */
internal fun ActivityRestarter.combine(first: PlayItemTransformer, second: PlayItemTransformer) = first.then(second)

/** Runs [transformer] on a successful [result] and hands the outcome to [callback]; a failure goes on as it is. */
@Suppress("UNCHECKED_CAST")
internal fun ActivityRestarter.handle(transformer: PlayItemTransformer, result: Result<*>, callback: (Result<PlayItem>) -> Unit) =
    transformer.proceedWithResult(result as Result<PlayItem>, callback)

/** The channel being played goes in by its live id (as PlayerViewModel.seekToLive posts it). */
internal fun MutableLiveData<Long?>.postValue(rankLiveId: RankLiveId) = postValue(rankLiveId.liveId)
