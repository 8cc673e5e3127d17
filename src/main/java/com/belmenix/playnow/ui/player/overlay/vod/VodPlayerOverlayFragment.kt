/*
 * Builds the overlay for the on-demand video player. onCreateView inflates the overlay layout,
 * checks that every required child view is present, and keeps a binding to some of them until
 * onDestroyView. onViewCreated connects the buttons to RalteLinAction instances or player
 * view-model methods, and subscribes overlay updates to the view model's LiveData streams for the
 * lifetime of the view. handleResult either reports a failed result up the parent chain, or loads
 * a returned PlayItem and resumes playback. resetOverlayFragments resumes playback, removes child
 * fragments from the seek and buttons containers and hides two containers; it runs at the end of
 * view setup and whenever the fragment is hidden.
 */
package com.belmenix.playnow.ui.player.overlay.vod

import analytics.ScreenMeasurable
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.mediarouter.app.MediaRouteButton
import app.actions.PlayerAction
import app.binding.AgreementsScreenBinding
import app.binding.BindingHolder
import app.binding.ButtonsLayoutBinding
import app.playnow.callbacks.ObserverAdapter
import errors.ErrorReporter
import app.multi.MiscUtils
import app.product.ActionClickListener
import app.push.util.PushUtils
import raltelin.FragmentAttachListener
import raltelin.LiveOverlayObserver
import raltelin.OverlayViewHolder
import raltelin.SerialButtons
import raltelin.RalteLinAction
import com.belmenix.playnow.R
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.VerticalSeekbarPlayerBaseFragment
import com.belmenix.playnow.ui.player.overlay.VerticalSeekBar
import com.belmenix.playnow.ui.util.TouchReportingRelativeLayout

/**
 * Relies on playerViewModel and bindSeekBar from VerticalSeekbarPlayerBaseFragment. binding is
 * non-null only between onCreateView and onDestroyView, so any code that dereferences it must run
 * inside that window.
 */
class VodPlayerOverlayFragment : VerticalSeekbarPlayerBaseFragment(),
    ScreenMeasurable {
    /**
     * Reading any of these four before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var closeAction: PlayerAction
    lateinit var settingsAction: PlayerAction
    lateinit var nextEpisodeAction: PlayerAction
    lateinit var previousEpisodeAction: PlayerAction
    /**
     * These four callbacks default to null, and nothing in this class invokes them.
     */
    var onFullscreenClick: (() -> Unit)? = null
    var onCastClick: (() -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null
    var onMinimizeClick: (() -> Unit)? = null
    /** Whether the overlay is shown full screen (the mini player, PlayerFragment, sets it). */
    var fullscreen = true

    /**
     * Set at the end of onCreateView and cleared in onDestroyView, so the fragment does not hold
     * the view hierarchy after its view is gone. onViewCreated and resetOverlayFragments use !! on
     * it and throw if it is null.
     */
    internal var binding: AgreementsScreenBinding? = null

    /**
     * An empty map adds no extra parameters to the screen measurement.
     */
    override fun getScreenMeasurementParams(): Map<String, String> {
        return mapOf()
    }

    /**
     * Assigned in onViewCreated, where method references to it are registered as LiveData
     * observers, so it must exist before any of them fire.
     */
    internal lateinit var overlayViewHolder: OverlayViewHolder

    /**
     * Stays null until onViewCreated wraps the serialButtonsLayout view in it.
     */
    internal var serialButtons: SerialButtons? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is registered in onAttach, before the view or any child fragment exists, so
        // every later child attachment reaches it.
        childFragmentManager.addFragmentOnAttachListener(
            FragmentAttachListener(0, this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(
            R.layout.vod_player_overlay,
            container,
            false
        )
        // Each check like this throws with the resource name of the missing ID. A layout without,
        // for example, R.id.bottomRow then fails here while the view is being created, not later
        // when the view is first used.
        if (view.findViewById<LinearLayout>(R.id.additionalControls) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.additionalControls)
            )
        }
        if (view.findViewById<ImageView>(R.id.bottom_overlay_shadow) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.bottom_overlay_shadow)
            )
        }
        if (view.findViewById<LinearLayout>(R.id.bottomRow) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.bottomRow)
            )
        }
        // Unlike the checks that only test for presence, this view is kept and passed into the
        // binding.
        val buttonsFragmentContainer: FragmentContainerView =
            view.findViewById(R.id.buttonsFragmentContainer)
                ?: throw NullPointerException(
                    ("Missing required view with " +
                            "ID: ") + view.resources.getResourceName(R.id.buttonsFragmentContainer)
                )
        if (view.findViewById<FrameLayout>(R.id.buttonsInnerFragmentContainer) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.buttonsInnerFragmentContainer)
            )
        }
        if (view.findViewById<RelativeLayout>(R.id.buttonsInnerInnerContainer) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.buttonsInnerInnerContainer)
            )
        }
        if (view.findViewById<MediaRouteButton>(R.id.castButton) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.castButton)
            )
        }
        if (view.findViewById<LinearLayout>(R.id.controls) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.controls)
            )
        }
        // Throws ClassCastException if the layout's root is not a TouchReportingRelativeLayout.
        // onViewCreated casts the same view again.
        val root: TouchReportingRelativeLayout = (
                view
                        as TouchReportingRelativeLayout
                )
        if (view.findViewById<ImageView>(R.id.ic_fastforward_75px_gray) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.ic_fastforward_75px_gray)
            )
        }
        if (view.findViewById<ImageView>(R.id.ic_rewind_75px_gray) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.ic_rewind_75px_gray)
            )
        }
        val playerCurrentTimeView: View = view.findViewById(R.id.playerCurrentTime)
            ?: throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.playerCurrentTime)
            )
        // The current-time view is wrapped in a BindingHolder, and that holder is passed into the
        // binding.
        val playerCurrentTime: BindingHolder = BindingHolder.bind(playerCurrentTimeView)
        val playerRightPadding: View = view.findViewById(R.id.playerRightPadding)
            ?: throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.playerRightPadding)
            )
        ButtonsLayoutBinding.bind(playerRightPadding)
        if (view.findViewById<ImageView>(R.id.progressBar) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.progressBar)
            )
        }
        if (view.findViewById<ImageView>(R.id.rootOverlayShadow) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.rootOverlayShadow)
            )
        }
        val seekFragmentContainer: FragmentContainerView =
            view.findViewById(R.id.seekFragmentContainer)
                ?: throw NullPointerException(
                    ("Missing required view with " +
                            "ID: ") + view.resources.getResourceName(R.id.seekFragmentContainer)
                )
        if (view.findViewById<ImageView>(R.id.seekbarHoldCursor) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.seekbarHoldCursor)
            )
        }
        if (view.findViewById<ImageView>(R.id.seekbarHoldCursorPlaceholder) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.seekbarHoldCursorPlaceholder)
            )
        }
        if (view.findViewById<TextView>(R.id.txtEndTime) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.txtEndTime)
            )
        }
        if (view.findViewById<TextView>(R.id.txtStartTime) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.txtStartTime)
            )
        }
        if (view.findViewById<LinearLayout>(R.id.upperControls) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.upperControls)
            )
        }
        // The two icon checks that follow search only inside this sub-layout, not the whole view.
        // onViewCreated later passes the same sub-layout to SerialButtons.
        val serialButtonsLayout: View = view.findViewById(R.id.serialButtonsLayout)
            ?: throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + view.resources.getResourceName(R.id.serialButtonsLayout)
            )
        if (serialButtonsLayout.findViewById<ImageView>(R.id.ic_close_75px_gray) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + serialButtonsLayout.resources.getResourceName(R.id.ic_close_75px_gray)
            )
        }
        if (serialButtonsLayout.findViewById<ImageView>(R.id.ic_settings_75px_gray) == null) {
            throw NullPointerException(
                ("Missing required view with " +
                        "ID: ") + serialButtonsLayout.resources.getResourceName(R.id.ic_settings_75px_gray)
            )
        }
        // The binding is created only after every check has passed, so an incomplete layout never
        // leaves binding set.
        binding = AgreementsScreenBinding(
            root,
            buttonsFragmentContainer,
            playerCurrentTime,
            seekFragmentContainer,
            7
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field after super lets the view be collected once it is destroyed.
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding triggers a reset; showing the fragment again leaves the containers as they
        // are. Because the reset dereferences binding, it needs the view to exist.
        if (hidden) {
            resetOverlayFragments()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        ((binding!!.cRoot as BindingHolder).brightnessSeekbar as VerticalSeekBar).apply {
            // The brightness seek bar is handed to the base class. Each cast throws if the bound
            // views have other types.
            this@VodPlayerOverlayFragment.bindSeekBar(this)
        }
        serialButtons = SerialButtons(view.findViewById<View>(R.id.serialButtonsLayout))
        overlayViewHolder = OverlayViewHolder(view as TouchReportingRelativeLayout).apply {
            // Each button gets a RalteLinAction bound to this fragment with a kind number, wrapped
            // in an ActionClickListener that carries its own number.
            closeButton.setOnClickListener(
                ActionClickListener(RalteLinAction(this@VodPlayerOverlayFragment, 9), 8)
            )
            pipButton.setOnClickListener(
                ActionClickListener(RalteLinAction(this@VodPlayerOverlayFragment, 0), 7)
            )
            onControlsShown = RalteLinAction(this@VodPlayerOverlayFragment, 1)
            onControlsHidden = RalteLinAction(this@VodPlayerOverlayFragment, 2)
            settingsButton.setOnClickListener(
                ActionClickListener(RalteLinAction(this@VodPlayerOverlayFragment, 3), 3)
            )
            qualityButton.setOnClickListener(
                ActionClickListener(RalteLinAction(this@VodPlayerOverlayFragment, 4), 4)
            )
            episodesButton.setOnClickListener(
                ActionClickListener(RalteLinAction(this@VodPlayerOverlayFragment, 5), 2)
            )
            val playPauseAction = RalteLinAction(this@VodPlayerOverlayFragment, 6)
            // The same action instance serves both the play callback and the play/pause button, so
            // both paths reach the same kind.
            onPlayCallback = playPauseAction
            playPauseButton.setOnClickListener(
                ActionClickListener(playPauseAction, 1)
            )
            // Positions chosen while dragging go straight to seekTo, and a tracking event is sent
            // only once the seek finishes.
            seekController.onSeek = playerViewModel::seekTo
            seekController.onSeekFinished = playerViewModel::sendTrackingEvent
            skipForwardButton.setOnClickListener(
                ActionClickListener(playerViewModel::skipForward, 5)
            )
            skipBackwardButton.setOnClickListener(
                ActionClickListener(playerViewModel::skipBackward, 6)
            )
            // kind 8 plays the next episode (PlayerNavigationCallback kind 1), kind 7 the previous one (kind 0)
            val nextEpisodeClick = RalteLinAction(this@VodPlayerOverlayFragment, 8)
            // The ?. skips wiring when the holder has no such button, so layouts without episode
            // buttons still work.
            nextEpisodeButton?.setOnClickListener(ActionClickListener(nextEpisodeClick, 9))
            val previousEpisodeClick = RalteLinAction(this@VodPlayerOverlayFragment, 7)
            previousEpisodeButton?.setOnClickListener(ActionClickListener(previousEpisodeClick, 10))
            // The button is usable only when the device supports it and the player allows it
            val activity = this@VodPlayerOverlayFragment.activity
            // The button is enabled only if all three conditions hold. For example, when the
            // fragment has no activity, activity is null and the button is disabled.
            pipButton.isEnabled = activity != null &&
                    PushUtils.isPipSupported(activity) &&
                    !playerViewModel.isPipDisabled
            // The same condition is evaluated again to set the opacity: fully opaque when enabled,
            // 0.3 when disabled.
            if (activity != null && PushUtils.isPipSupported(activity) && !playerViewModel.isPipDisabled) {
                pipButton.alpha = 1.0f
            } else {
                pipButton.alpha = 0.3f
            }
        }
        with(playerViewModel) {
            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
            // and are registered again the next time a view is created.
            playState.observe(viewLifecycleOwner, ObserverAdapter(29, overlayViewHolder::updatePlayState))
            position.observe(viewLifecycleOwner, ObserverAdapter(29, overlayViewHolder::updatePosition))
            length.observe(viewLifecycleOwner, ObserverAdapter(29, overlayViewHolder::updateLength))
            buffering.observe(
                viewLifecycleOwner,
                ObserverAdapter(29, LiveOverlayObserver(this@VodPlayerOverlayFragment, 2))
            )
            renderer.observe(
                viewLifecycleOwner,
                ObserverAdapter(29, LiveOverlayObserver(this@VodPlayerOverlayFragment, 3))
            )
            error.observe(
                viewLifecycleOwner,
                ObserverAdapter(29, LiveOverlayObserver(this@VodPlayerOverlayFragment, 4))
            )
            statisticsEvent.observe(
                viewLifecycleOwner,
                ObserverAdapter(29, LiveOverlayObserver(this@VodPlayerOverlayFragment, 5))
            )
            playItem.observe(
                viewLifecycleOwner,
                ObserverAdapter(29, LiveOverlayObserver(this@VodPlayerOverlayFragment, 6))
            )
            seek.observe(
                viewLifecycleOwner,
                ObserverAdapter(29, LiveOverlayObserver(this@VodPlayerOverlayFragment, 7))
            )
            volume.observe(
                viewLifecycleOwner,
                ObserverAdapter(29, LiveOverlayObserver(this@VodPlayerOverlayFragment, 8))
            )
            startRecording.observe(
                viewLifecycleOwner,
                ObserverAdapter(29, LiveOverlayObserver(this@VodPlayerOverlayFragment, 9))
            )
            releaseResources()
        }
        // Running the reset last means a newly created view starts with no leftover seek or
        // buttons fragments and with both containers hidden.
        resetOverlayFragments()
    }

    /**
     * On failure, the error goes to the nearest ErrorReporter in the parent chain and playback is
     * not started. With no reporter in the chain, the failure is dropped. On success, playback
     * starts: a resolved episode (the episode buttons) is loaded, as the player loads a resolved item.
     */
    fun handleResult(result: Result<Any?>) {
        if (result.isFailure) {
            // The parent chain is searched in order, and only the first ErrorReporter found
            // receives the exception.
            MiscUtils.parentChain(this)
                .filterIsInstance<ErrorReporter>().firstOrNull()
                ?.reportError(result.exceptionOrNull())
            return
        }
        (result.getOrNull() as? PlayItem)?.let { playerViewModel.handlePlayItemResult(Result.success(it)) }
        playerViewModel.resume()
    }

    /**
     * Resumes playback first, then clears the overlay's child fragments, so a reset never leaves
     * the player paused.
     */
    fun resetOverlayFragments() {
        playerViewModel.resume()
        val fragmentManager = childFragmentManager
        // If the container holds no fragment, the let block is skipped and no transaction is made.
        childFragmentManager.findFragmentById(
            R.id.seekFragmentContainer
        )?.let { fragment ->
            fragmentManager.commit(allowStateLoss = true) {
                setCustomAnimations(
                    R.anim.exit_animation, R.anim.enter_animation,
                    0, 0
                )
                remove(fragment)
            }
        }
        val buttonsFragmentManager = childFragmentManager
        // Same removal as above, applied to the buttons container.
        childFragmentManager.findFragmentById(
            R.id.buttonsFragmentContainer
        )?.let { fragment ->
            buttonsFragmentManager.commit(allowStateLoss = true) {
                setCustomAnimations(
                    R.anim.exit_animation, R.anim.enter_animation,
                    0, 0
                )
                remove(fragment)
            }
        }
        (binding!!.topFragmentContainer as FragmentContainerView).visibility = View.GONE
        (binding!!.bottomFragmentContainer as FragmentContainerView).visibility = View.GONE
    }

    companion object
}
