package com.belmenix.playnow.ui.player.overlay.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.binding.BindingHolder
import app.binding.ToolbarHeaderBinding
import app.livedata.combineLatest4
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import functions.Action
import org.threeten.bp.Duration
import overlay.LiveSeekBarController
import com.belmenix.playnow.ui.util.TouchReportingRelativeLayout

/** Inflates the live overlay into ToolbarHeaderBinding's variant 3: its four description docks, the time bar and two icons. */
internal fun inflateLiveOverlay(inflater: LayoutInflater, container: ViewGroup?): ToolbarHeaderBinding {
    val root = inflater.inflate(R.layout.live_player_overlay, container, false) as TouchReportingRelativeLayout
    return ToolbarHeaderBinding(
        root,
        root.findViewById<FragmentContainerView>(R.id.proceedTo),
        root.findViewById<FragmentContainerView>(R.id.descriptionJobsHeader),
        root.findViewById<FragmentContainerView>(R.id.descriptionNdla),
        BindingHolder.bind(root.findViewById(R.id.timebar)),
        root.findViewById<ImageView>(R.id.rootOverlayShadow),
        root.findViewById<FragmentContainerView>(R.id.jobsDescription),
        root.findViewById<ImageView>(R.id.bottom_overlay_shadow),
    )
}

/** The variant-3 fields under the live overlay's names. */
internal val ToolbarHeaderBinding.timebar: BindingHolder get() = secondaryText as BindingHolder
internal val ToolbarHeaderBinding.epgDescriptionDock: View get() = titleView
internal val ToolbarHeaderBinding.descriptionJobsHeader: View get() = footerView
internal val ToolbarHeaderBinding.descriptionNdla: View get() = primaryText
internal val ToolbarHeaderBinding.jobsDescription: View get() = sideFragment as View

/** Removes [fragment], when there is one, allowing state loss. */
internal fun FragmentManager.removeFragment(fragment: Fragment?) {
    if (fragment != null) beginTransaction().remove(fragment).commitAllowingStateLoss()
}

/** [combineLatest4] in the zip form the overlay uses. */
internal fun <A, B, C, D, R> LiveData<A>.zip(
    second: LiveData<B>, third: LiveData<C>, fourth: LiveData<D>, combine: (A?, B?, C?, D?) -> R
): MediatorLiveData<R> = combineLatest4(second, third, fourth, combine)

/*
 * The live overlay's names for the views and states its controller and the player view model keep.
 */
internal val LivePlayerOverlayController.previousItemActionView: View get() = previousButton
internal val LivePlayerOverlayController.nextItemActionView: View get() = nextButton
internal val LivePlayerOverlayController.skipForwardActionView: View get() = forwardButton
internal val LivePlayerOverlayController.skipBackwardActionView: View get() = rewindButton
internal val LivePlayerOverlayController.timebarViewHolder: LiveSeekBarController get() = progressController
internal var LiveSeekBarController.onSeekTo: ((Duration) -> Unit)?
    get() = onSeekChanged
    set(value) { onSeekChanged = value }
internal var LiveSeekBarController.onClickOutsideRange: Action?
    get() = onSeekFinished
    set(value) { onSeekFinished = value }
internal fun LivePlayerOverlayController.updateTimeRange(epg: ExtEpgItem?) { epg?.let(progressController::setTimePoints) }
internal fun LivePlayerOverlayController.updateLiveTimePosition(position: Duration?) = progressController.updateLiveTimePosition(position)
internal fun LivePlayerOverlayController.updateLength(length: Any?) = progressController.updateLength(length as Duration?)

internal val PlayerViewModel.pendingPlayItem get() = currentPlayItemLiveData
/** The channels, by rank. */
internal val PlayerViewModel.livePositionInfo get() = liveChannels
internal val PlayerViewModel.loggedInMessageData get() = subscriberContextLiveData
internal val PlayerViewModel.errorState get() = player.errorState
internal val PlayerViewModel.viewState get() = playProgressLiveData
/** The current programme (its time range). */
internal val PlayerViewModel.timeRange get() = currentExtEpgLiveData
/** The live edge relative to the programme. */
internal val PlayerViewModel.liveTimePosition get() = castDeviceLiveData
internal val PlayerViewModel.isLoggedInToPlayer get() = subscriberContextLiveData
internal val PlayerViewModel.isLiveUrl get() = isLiveLiveData
internal val PlayerViewModel.recordState get() = recordLiveData
internal val PlayerViewModel.length get() = liveStateLiveData
internal val PlayerViewModel.epgUrls get() = epgListLiveData
/** A subscriber context, a programme and a live: what a recording needs. */
internal val PlayerViewModel.recordActionVisible get() = dallaVanStateLiveData
internal val PlayerViewModel.playerSkipBackward get() = seekAvailableLiveData
internal val PlayerViewModel.playerSkipForward get() = subtitlesLiveData
/** Timeshift available: seeking allowed on a live. */
internal val PlayerViewModel.playerSeekEnabled get() = nextEpgLiveData
