/*
 * Hosts the cast remote-control screen: it wires toolbar, play/pause, previous/next and a seek bar
 * to a PlayerViewModel and CastTrackViewModel shared with other fragments. onCreateView inflates
 * the binding, and onViewCreated then subscribes each LiveData to the LiveSeekBarController or to
 * views, all tied to viewLifecycleOwner. The binding is cleared in onDestroyView, so the observers
 * and listeners stop with the view. A child detail fragment starts hidden, and popChildFragment
 * hides it again when it is showing.
 */
package com.belmenix.playnow.ui.cast

import analytics.ScreenMeasurable
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import backpress.handleBackPressed
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.core.ButtonBinding
import app.binding.CastControllerBinding
import app.multi.parentChain
import app.livedata.combineLatest3
import app.livedata.toMediator
import navigation.Navigator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import overlay.LiveSeekBarController
import org.threeten.bp.Duration

class CastControllerFragment : Fragment(), Navigator,
    ScreenMeasurable {
    /**
     * Non-null only between onCreateView and onDestroyView; the `!!` uses below assume that
     * window.
     */
    internal var binding: CastControllerBinding? = null

    internal val playerViewModel by sharedViewModel<PlayerViewModel>()
    internal val castViewModel by sharedViewModel<CastTrackViewModel>()

    private val logTag by lazy { CastControllerFragment::class.java.simpleName }

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var playPauseController: ButtonBinding

    override fun onBackPressed(): Boolean {
        return handleBackPressed()
    }

    /**
     * Reports true only when it actually hid the detail fragment, so a false result lets the back
     * press go elsewhere; `!!` throws if R.id.detail_fragment holds no fragment.
     */
    override fun popChildFragment(): Boolean {
        if (childFragmentManager.findFragmentById(R.id.detail_fragment)!!.isHidden) {
            return false
        }

        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.down, R.anim.up)

        transaction.hide(childFragmentManager.findFragmentById(R.id.detail_fragment)!!)
        // commitAllowingStateLoss lets the hide go through even after state has been saved, at the
        // cost of possibly losing it on restore.
        transaction.commitAllowingStateLoss()

        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = CastControllerBinding.inflate(inflater, parent, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding here stops the fragment from keeping the destroyed view hierarchy
        // alive.
        binding = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.toolbar.apply {
            setNavigationOnClickListener { navigator.popBackStack() }

            inflateMenu(R.menu.menu_cast_controller)
            MenuItemCompat.setIconTintList(
                binding!!.toolbar.menu.findItem(2131362022),
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.white,
                    )
                )
            )
            // Returning true marks every menu click as handled without doing anything else.
            setOnMenuItemClickListener {
                true
            }
        }
        val playPauseButton = binding!!.playPauseButton
        // ButtonBinding gets the play and pause drawables; its action and the click listener both
        // call togglePlayPause.
        playPauseController = ButtonBinding(
            playPauseButton,
            requireContext().getDrawable(R.drawable.ic_play_arrow),
            requireContext().getDrawable(R.drawable.ic_pause),
        ).apply {
            val playPause = playerViewModel::togglePlayPause
            action = playPause
            playPauseButton.setOnClickListener { playPause() }
        }
        // The root consumes touches so they don't reach views underneath
        binding!!.rootLayout.setOnTouchListener { _, _ -> true }
        binding!!.previousButton.setOnClickListener { castViewModel.playPrevious() }
        binding!!.nextButton.setOnClickListener { castViewModel.playNext() }

        val positionViewHolder =
            LiveSeekBarController(
                binding!!.startTime,
                binding!!.endTime,
                binding!!.castControllerSeekbar,
                null,
            )
        // Dragging the seek bar seeks the player, and releasing it sends a tracking event.
        positionViewHolder.onSeekChanged = playerViewModel::seekTo
        positionViewHolder.onSeekFinished = playerViewModel::sendTrackingEvent
        playerViewModel.onLoadCompleted = {
        }

        val isRecordingLiveData =
            playerViewModel.isRecordingLiveData.toMediator()
        val isLiveLiveData = playerViewModel.isLiveLiveData.toMediator()
        val playStateLiveData =
            playerViewModel.playStateLiveData

        // Each change to recording, live or play state emits a new Triple, so the seek bar's time
        // source is reset whenever any of the three changes.
        val adapt = combineLatest3(
            isRecordingLiveData,
            isLiveLiveData,
            playStateLiveData.toMediator(),
            ::Triple
        )

        adapt.observe(viewLifecycleOwner) {
            positionViewHolder.setTimeSource(it)
        }

        // The title becomes null when there is no item or no metadata.
        playerViewModel.currentPlayItemLiveData.observe(viewLifecycleOwner) { item ->
            binding!!.toolbar.title = item?.metadata?.title
        }

        playerViewModel.currentExtEpgLiveData.observe(viewLifecycleOwner) {
            // A null EPG value is ignored and the earlier time points stay.
            positionViewHolder.setTimePoints(it ?: return@observe)
        }
        playerViewModel.trackingDataLiveData.observe(viewLifecycleOwner) {
            // While the seek bar is disabled, live-edge updates are skipped.
            if (!positionViewHolder.seekBar.isEnabled) {
                return@observe
            }

            // In live mode the live edge, for example 90 seconds, becomes progress 90 and is shown
            // as the end time; outside live mode the helper returns null and nothing changes.
            playerViewModel.getTimeByValueInLiveMode(it)?.let { duration ->
                val progress = duration.seconds.toInt()
                binding!!.endTime.text =
                    positionViewHolder.formatDuration(duration)
                positionViewHolder.seekBar.liveProgress = progress
            }
        }
        playerViewModel.seekRequestLiveData.observe(viewLifecycleOwner) {
            positionViewHolder.updatePosition(it as Duration?)
        }
        playerViewModel.bufferingLiveData.observe(viewLifecycleOwner) {
        }
        // The same listener class handles buffering and play progress, with a different second
        // argument for each.
        playerViewModel.bufferingLiveData.observe(viewLifecycleOwner, Observer(CastControllerStateListener(this, 1)))
        playerViewModel.playProgressLiveData.observe(viewLifecycleOwner, Observer(CastControllerStateListener(this, 2)))
        playerViewModel.liveStatusLiveData.observe(viewLifecycleOwner) { time ->
            if (time != null && !positionViewHolder.active) {
                positionViewHolder.updatePosition(time)
            }
        }
        playerViewModel.castAvailableLiveData.observe(viewLifecycleOwner) {
        }
        playerViewModel.castDeviceLiveData.observe(
            viewLifecycleOwner,
            positionViewHolder::updateLiveTimePosition
        )

        // Only the liveStatusLiveData value (the position) is forwarded; the other two sources only
        // cause it to be emitted again.
        combineLatest3(
            playerViewModel.controlsVisibleLiveData,
            playerViewModel.liveStatusLiveData,
            playStateLiveData,
        ) { _, position, _ -> position }
            .toMediator()
            .observe(viewLifecycleOwner, positionViewHolder::updatePosition)

        // Only castStateLiveData supplies the length; the other two sources just cause it to be
        // emitted again.
        combineLatest3(
            playerViewModel.castStateLiveData,
            playerViewModel.liveStateLiveData,
            playStateLiveData,
        ) { length, _, _ -> length as Duration? }
            .toMediator()
            .observe(viewLifecycleOwner, positionViewHolder::updateLength)

        castViewModel.castManager.sessionInfo.observe(viewLifecycleOwner) {
        }

        // The detail fragment starts hidden; a plain commit is used here because state has not
        // been saved yet during onViewCreated.
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(childFragmentManager.findFragmentById(R.id.detail_fragment)!!)
        transaction.commit()
    }

    /**
     * Returns the first fragment in parentChain() that implements Navigator; first() throws
     * NoSuchElementException if there is none.
     */
    val navigator: Navigator
        get() = parentChain()
            .mapNotNull { fragment ->
                if (fragment is Navigator) {
                    fragment
                } else null
            }.first()

    /**
     * No extra screen-measurement parameters are reported.
     */
    override fun getScreenMeasurementParams(): Map<String, Any> =
        emptyMap()

    companion object
}

/** The live edge within the programme while a live plays, read when [value] (the tracked item) changes; null otherwise. */
@Suppress("UNUSED_PARAMETER")
internal fun PlayerViewModel.getTimeByValueInLiveMode(value: Any?): Duration? =
    if (isLiveLiveData.value == true) castDeviceLiveData.value else null
