/*
 * Runs the overlay shown over the live player. onCreateView inflates the layout. onViewCreated
 * wraps the root view in a LivePlayerOverlayController, wires its buttons and callbacks to
 * LiveOverlayActions, LiveOverlayStateUpdater and the shared player view model, and observes the
 * view model's live data to push play state, time range, live position, length and record
 * availability into the controller. Listeners added in onAttach capture or configure child panes
 * as they attach. resetChildFragments removes those panes and hides their containers at the end of
 * onViewCreated and whenever the fragment is hidden.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.work.LiveDataHelpers
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.player.VerticalSeekbarPlayerBaseFragment
import com.belmenix.playnow.ui.player.overlay.description.EpgDescriptionFragment
import com.belmenix.playnow.ui.util.TouchReportingRelativeLayout
import app.binding.ToolbarHeaderBinding
import app.livedata.mediator
import app.livedata.zip
import app.talvovex.NdcaStore
import app.tv.ui.RentalViewModel
import app.util.canShowPictureInPicture
import com.belmenix.playnow.ui.player.overlay.VerticalSeekBar
import app.cache.holder.ViewFinder
import analytics.ScreenMeasurable
import reporting.ErrorReporter
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import kotlin.Result
import raltelin.FragmentAttachListener

/**
 * Reports an empty parameter map through ScreenMeasurable, so screen measurement gets no extra
 * values from this overlay.
 */
class LivePlayerOverlayFragment : VerticalSeekbarPlayerBaseFragment(), ScreenMeasurable {

    companion object

    /**
     * Nullable hooks for the hosting screen; a null value means no handler has been assigned.
     */
    var onBackClicked: (() -> Unit)? = null
    var onChannelListClicked: (() -> Unit)? = null
    var onFullscreenClicked: (() -> Unit)? = null
    var onMoreClicked: (() -> Unit)? = null
    var onCastClick: (() -> Unit)? = null
    var onMinimizeClick: (() -> Unit)? = null
    /** Whether the overlay is shown full screen (the mini player, PlayerFragment, sets it). */
    var fullscreen = true
    /** The overlay's third and fourth actions, and its own state (LiveOverlayActions, OpenLivesAction). */
    var tertiaryActionCallback: (() -> Unit)? = null
    var quaternaryActionCallback: (() -> Unit)? = null
    /**
     * Starts with a default LiveOverlayState, so observers get a value before any update arrives.
     */
    internal val currentOverlayStateLiveData = androidx.lifecycle.MutableLiveData(LiveOverlayState())

    /**
     * Filled by the attach listener in onAttach whenever an EpgDescriptionFragment child attaches,
     * and null until one does.
     */
    var epgDescriptionFragment: EpgDescriptionFragment? = null

    /**
     * Lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var ispType: IspType

    private var _binding: ToolbarHeaderBinding? = null
    /**
     * Valid only after onCreateView has set _binding; reading it earlier throws
     * NullPointerException.
     */
    internal val binding get() = _binding!!

    /**
     * Assigned in onViewCreated. onHiddenChanged reads it, so it relies on the view having been
     * created first.
     */
    internal lateinit var overlayViewHolder: LivePlayerOverlayController

    private val liveViewModel: RentalViewModel by viewModel()
    internal val agreementsViewModel: AgreementsViewModel by viewModel()

    /**
     * Resolved through Koin with the named qualifier while the fragment's properties are
     * initialised.
     */
    internal val analyticsTracker: NdcaStore = get(named("ndca_contextual_info"))

    override fun getScreenMeasurementParams(): Map<String, Any> =
        emptyMap()

    /**
     * On failure, the error goes to the nearest ErrorReporter, or nowhere if there is none, and
     * pendingPlayItem is observed once. On success, the item is passed to play with false as its
     * flag; for example, Result.success(item) reaches playerViewModel.play(item, false).
     */
    internal fun onPlayItemResult(result: Result<PlayItem>) {
        val error = result.exceptionOrNull()
        if (error != null) {
            findCallbackListener()?.reportError(error)
            LiveDataHelpers.observeOnce(playerViewModel.pendingPlayItem) { }
        } else {
            // Cannot throw here, because the exception was checked to be null above.
            val item = result.getOrThrow()
            playerViewModel.play(item, false) { }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach, so it is in place before any child fragment attaches to the
        // child manager.
        childFragmentManager.addFragmentOnAttachListener { _, childFragment ->
            if (childFragment is EpgDescriptionFragment) {
                epgDescriptionFragment = childFragment
            }
        }
        // The side panes' close and pick callbacks are set as each attaches.
        childFragmentManager.addFragmentOnAttachListener(FragmentAttachListener(2, this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = inflateLiveOverlay(inflater, container)
        return binding.root
    }

    /**
     * Acts only when the fragment becomes hidden. It clears the side panes and, if the controls
     * container is still visible, calls showOverlay on the controller.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            resetChildFragments()
            if (overlayViewHolder.controlsContainer.isVisible) {
                overlayViewHolder.showOverlay()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the layout's brightness seek bar is not a
        // VerticalSeekBar.
        bindSeekBar(binding.timebar.brightnessSeekbar as VerticalSeekBar)

        // Copies the rating of each emitted value into ageRestriction; a null emission sets it to
        // null.
        playerViewModel.volumeLiveData.observe(viewLifecycleOwner) { playerViewModel.ageRestriction = it?.rating }

        // The root view must be a TouchReportingRelativeLayout, or this cast throws.
        overlayViewHolder = LivePlayerOverlayController((view as TouchReportingRelativeLayout)).also { holder ->
            holder.proceedActionView.setOnClickListener { }
            // Each click builds a new LiveOverlayActions and invokes it at once; the other buttons
            // below follow the same pattern.
            holder.pipActionView.setOnClickListener { LiveOverlayActions(this, 1)() }

            holder.onExitCast = {}
            holder.onPlayCallback = LiveOverlayActions(this, 9)
            holder.onHideCallback = {}
            // Goes through onPlayCallback rather than calling the action directly, so replacing
            // the callback changes what the button does. A null callback makes the click do
            // nothing.
            holder.playPauseButton.setOnClickListener { holder.onPlayCallback?.invoke() }
            binding.startOverButton.setOnClickListener { LiveOverlayActions(this, 7)() }
            holder.liveIndicator.setOnClickListener { LiveOverlayActions(this, 8)() }
            holder.channelSelectListener = LiveOverlayStateUpdater(this, 3)

            holder.previousItemActionView.setOnClickListener { }
            holder.nextItemActionView.setOnClickListener { }
            holder.productsActionView.setOnClickListener { LiveOverlayActions(this, 6)() }
            // The quality, subtitles and audio buttons all use LiveOverlayActions with the same
            // argument, 4.
            holder.qualityActionView.setOnClickListener { LiveOverlayActions(this, 4)() }
            holder.subtitlesActionView.setOnClickListener { LiveOverlayActions(this, 4)() }

            // The same action serves as the holder's callback and as its button's click handler.
            val onClickAudio: () -> Unit = LiveOverlayActions(this, 4)
            with(holder.audioViewHolder) {
                onClick = onClickAudio
                actionView.setOnClickListener { onClickAudio() }
            }

            with(holder.timebarViewHolder) {
                // Bound references, so seeks and out-of-range clicks from the time bar go straight
                // to the view model.
                onSeekTo = playerViewModel::seekTo
                onClickOutsideRange = playerViewModel::sendTrackingEvent
            }

            holder.recordActionView.setOnClickListener { toggleRecord() }
            holder.skipForwardActionView.setOnClickListener { playerViewModel.skipForward() }
            holder.skipBackwardActionView.setOnClickListener { playerViewModel.skipBackward() }

            // Elvis binds tighter than &&. Without an activity the result is false, and with PiP
            // allowed but the player muted it is also false. It is computed once per view
            // creation.
            val isPipAvailable = (activity?.canShowPictureInPicture() ?: false && !playerViewModel.isMuted)
            holder.pipActionView.isEnabled = isPipAvailable
            // A disabled PiP button is dimmed to 30% opacity rather than hidden.
            holder.pipActionView.alpha = if (isPipAvailable) 1f else 0.3f
        }

        playerViewModel.livePositionInfo.observe(viewLifecycleOwner, overlayViewHolder::updateLives)

        playerViewModel.pendingPlayItem.mediator()
            .zip(agreementsViewModel.agreementsState.mediator()) { item, agePass -> item to agePass }
            .observe(viewLifecycleOwner) { }

        playerViewModel.loggedInMessageData.observe(viewLifecycleOwner) { }
        playerViewModel.errorState.observe(viewLifecycleOwner) { }
        // Null key values are skipped; only non-null ones reach the state updater.
        liveViewModel.keyObserver.observe(viewLifecycleOwner) { it?.let(LiveOverlayStateUpdater(this, 0)) }

        // These three observers feed the controller directly, so it redraws on every emission.
        playerViewModel.viewState.observe(viewLifecycleOwner, overlayViewHolder::updatePlayState)
        playerViewModel.timeRange.observe(viewLifecycleOwner, overlayViewHolder::updateTimeRange)
        playerViewModel.liveTimePosition.observe(viewLifecycleOwner, overlayViewHolder::updateLiveTimePosition)

        playerViewModel.isLoggedInToPlayer.zip(
            playerViewModel.isLiveUrl,
            playerViewModel.recordState,
            playerViewModel.viewState.mediator()
        ) { loggedIn, liveUrl, recordState, viewState -> Pair(loggedIn to liveUrl, recordState to viewState) }
            .observe(viewLifecycleOwner) { }

        playerViewModel.length.observe(viewLifecycleOwner, overlayViewHolder::updateLength)

        playerViewModel.recordState.observe(viewLifecycleOwner) { }

        playerViewModel.epgUrls.observe(viewLifecycleOwner) { }

        playerViewModel.recordActionVisible.observe(viewLifecycleOwner, overlayViewHolder::updateRecordAvailable)

        playerViewModel.playerSkipBackward.mediator().zip(
            playerViewModel.playerSkipForward.mediator(),
            playerViewModel.playerSeekEnabled.mediator(),
            playerViewModel.viewState.mediator()
        ) { skipBackward, skipForward, seekEnabled, viewState ->
            Pair(skipBackward to skipForward, seekEnabled to viewState)
        }
            .observe(viewLifecycleOwner) { }

        // Runs after the controller is set up, so each new view starts with every side pane
        // removed and hidden.
        resetChildFragments()
    }

    private fun toggleRecord() {
        playerViewModel.toggleRecord { }
    }

    // Nearest fragment or activity up the hierarchy that handles playback errors.
    internal fun findCallbackListener(): ErrorReporter? =
        ViewFinder.parentChain(this).find { it is ErrorReporter } as? ErrorReporter

    /**
     * Removes the four child panes by container id, then hides the four containers.
     */
    private fun resetChildFragments() {
        childFragmentManager.removeFragment(childFragmentManager.findFragmentById(R.id.proceedTo))
        childFragmentManager.removeFragment(childFragmentManager.findFragmentById(R.id.descriptionJobsHeader))
        childFragmentManager.removeFragment(childFragmentManager.findFragmentById(R.id.descriptionNdla))
        childFragmentManager.removeFragment(childFragmentManager.findFragmentById(R.id.jobsDescription))
        binding.epgDescriptionDock.isVisible = false
        binding.descriptionJobsHeader.isVisible = false
        binding.descriptionNdla.isVisible = false
        binding.jobsDescription.isVisible = false
        val currentItem = playerViewModel.currentPlayItemLiveData.value
        // Playback resumes only for a known non-live item. A null current item or a live one
        // leaves it as it is, because null == false is false.
        if (currentItem?.isLive == false) {
            playerViewModel.resume()
        }
    }
}
