/*
 * Shows one live channel's detail screen: an embedded player, the channel's EPG schedule list, a
 * collapsible description and reminder, record and watch-from-start buttons. onViewCreated binds
 * the views to LiveData from ChannelViewModel and PlayerViewModel. It selects the date and
 * channel, picks the EPG item to start (by id when one was passed, otherwise by the current time)
 * and then loads the data. Every playback request goes through playEpgItem, which resolves the
 * item into a play item, passes it through a chain of transformers and hands the result to
 * PlayerViewModel.play. PlayerViewModel is obtained with sharedViewModel, so this fragment resets
 * it when the view is created and destroyed, and stops it in onStop.
 */
package com.belmenix.playnow.ui.common.details.channel

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.belmenix.common.data.loading.PlaybackCallback
import com.belmenix.common.lifecycle.combine
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.model.isCurrentlyRecording
import com.belmenix.playnow.model.playitem.IdentityPlayItemTransformer
import com.belmenix.playnow.model.playitem.then
import com.belmenix.playnow.ui.PlayerNavigator
import com.belmenix.playnow.ui.common.CollapsibleTextHelper
import com.belmenix.playnow.ui.common.LoaderIndicator
import com.belmenix.playnow.ui.player.PlayerFragment
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.player.checkBackwardsEpgAvailability
import com.belmenix.playnow.util.ScreenMeasurable
import com.belmenix.playnow.util.highestVideoQualityByDefaultPlayItemTransformer
import com.belmenix.playnow.util.productAvailabilityCheckingPlayItemTransformer
import com.belmenix.playnow.util.retryPlayItemTransformer
import com.belmenix.playnow.util.transform
import androidx.core.content.ContextCompat
import app.multi.MiscUtils.Companion.parentChain
import com.belmenix.common.android.app.runOnUiThread
import com.play.playnow.R
import java.util.concurrent.Executor
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import androidx.mediarouter.R as MediaRouterR

class ChannelFragment : Fragment(), ScreenMeasurable {
    /**
     * Unlike the fields below, this is a plain field and is not routed through argument(...), so
     * newInstance sets it only on this instance. The observer on the view model's selectedDate
     * keeps it in step afterwards.
     */
    internal var selectedDate: ZonedDateTime? = null

    /**
     * Read through the argument delegate under the key "productId", which differs from the
     * property name.
     */
    private var liveId: Long by argument("productId")
    /**
     * Null means no specific programme was requested, so onViewCreated resolves the item airing at
     * the current instant instead.
     */
    private var epgItemId: Long? by argument("epgId")
    /**
     * Null is treated as false when the first item is played.
     */
    private var playFromStart: Boolean? by argument("playLiveFromStart")
    private var isTransitionFromEpgFragment: Boolean? by argument("isTransitionFromEpgFragment")
    val channelViewModel: ChannelViewModel by viewModel()
    val playerViewModel: PlayerViewModel by sharedViewModel()
    /**
     * Built when the fragment is constructed, so it outlives view recreation. Its click handler is
     * reassigned in every onViewCreated.
     */
    private val epgAdapter: EpgAdapter = EpgAdapter(get<Executor>())
    lateinit var loaderIndicator: LoaderIndicator
    /**
     * Replaced in each onViewCreated. scrollToEpgPosition reads it, and the call is a no-op while
     * it is still null.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Returns the first PlayerNavigator found in parentChain(), or null if there is none, in which
     * case the player's primary action does nothing.
     */
    private val playerNavigator: PlayerNavigator?
        get() = parentChain()
            .mapNotNull { it as? PlayerNavigator }
            .firstOrNull()

    companion object {
        fun newInstance(
            liveId: Long,
            epgItemId: Long?,
            playFromStart: Boolean,
            selectedDate: ZonedDateTime?,
            isTransitionFromEpg: Boolean
        ) =
            ChannelFragment().apply {
                this.liveId = liveId
                this.epgItemId = epgItemId
                this.playFromStart = playFromStart
                this.selectedDate = selectedDate
                this.isTransitionFromEpgFragment = isTransitionFromEpg
            }
    }

    override fun getScreenMeasurementParams(): Map<String, String?> = mapOf(
        "liveId" to liveId.toString(),
        "epgItemId" to epgItemId?.toString()
    )

    /**
     * Any child PlayerFragment gets a primary action that asks the navigator to return to live
     * playback.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? PlayerFragment)?.onPrimaryAction = {
            playerNavigator?.toReturnToLive()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Coming back to portrait can change the list's size, so the list scrolls again to the
        // current programme.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            scrollToEpgPosition()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_channel_details, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared player state so the next screen using PlayerViewModel does not inherit
        // this channel's item.
        playerViewModel.reset()
    }

    override fun onStop() {
        super.onStop()
        // Stops playback whenever the fragment is no longer visible.
        playerViewModel.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //adjust player view size
        if (resources.getBoolean(R.bool.isTablet)) {
            view.findViewById<FragmentContainerView>(R.id.player).layoutParams.apply {
                // Tablets get a fixed small player height, and phones let the container size
                // itself. Assigning layoutParams back to the view makes Android apply the changed
                // height.
                height = resources.getDimensionPixelSize(R.dimen.tablet_small_player_height)
            }.also { view.findViewById<FragmentContainerView>(R.id.player).layoutParams = it }
        } else {
            view.findViewById<FragmentContainerView>(R.id.player).layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }.also { view.findViewById<FragmentContainerView>(R.id.player).layoutParams = it }
        }

        playerViewModel.playerInFullscreenWithoutControls.observe(viewLifecycleOwner, Observer {
            // Once the player goes fullscreen without controls, the idle overlay is hidden so it
            // cannot cover the video.
            if (it) setPlayerOverlayVisible(false)
        })
        // Resets before any observer is registered, so the first emissions do not come from a
        // previous screen's playback.
        playerViewModel.reset()

        loaderIndicator = LoaderIndicator(
            view.findViewById<View>(R.id.progressCircle),
            findLoaderIndicatorHost(),
            null
        ).apply {
            // The listener switches the indicator back to LOADING and calls loadData again.
            setListener {
                setState(LoaderIndicator.State.LOADING)
                channelViewModel.loadData()
            }
        }

        view.findViewById<Toolbar>(R.id.toolbar).also {
            it.setNavigationOnClickListener { activity?.onBackPressed() }
            it.inflateMenu(R.menu.channel_details)
            try {
                // An IllegalArgumentException during cast setup is logged and reported rather than
                // thrown, so the toolbar still works without a cast button.
                CastButtonFactory.setUpMediaRouteButton(it.context, it.menu, R.id.mediaRoute)
            } catch (e: IllegalArgumentException) {
                AppLogger.w("n7.CastHelper", "Catching and ignoring exception during cast initialization", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            it.setOnMenuItemClickListener { menuItem ->
                onOptionsItemSelected(menuItem)
            }

            // Tint the cast button icon with the accent color
            val accentColor = ColorStateList.valueOf(ContextCompat.getColor(it.context, R.color.highlightLight))
            (it.menu.findItem(R.id.mediaRoute).actionView as? MediaRouteButton)?.let { button ->
                val styledAttributes: TypedArray = ContextThemeWrapper(it.context, R.style.Theme_MediaRouter)
                    .obtainStyledAttributes(
                        null,
                        MediaRouterR.styleable.MediaRouteButton,
                        R.attr.mediaRouteButtonStyle,
                        0
                    )
                // The TypedArray is recycled right after the drawable is read. If the style
                // supplies no drawable, the button keeps its default indicator.
                val drawable: Drawable? = styledAttributes.getDrawable(2)
                styledAttributes.recycle()
                if (drawable != null) {
                    drawable.setTintList(accentColor)
                    // Copies the button's current drawable state so the tinted replacement matches
                    // the button's present state immediately.
                    drawable.state = button.drawableState
                    button.setRemoteIndicatorDrawable(drawable)
                }
            }
        }

        // Tapping a row selects that item in the view model and plays it without forcing a start
        // from the beginning.
        epgAdapter.onItemClicked = { epgItem ->
            channelViewModel.selectEpgItem(epgItem)
            playEpgItem(epgItem, false)
        }
        epgAdapter.notifyDataSetChanged()

        view.findViewById<RecyclerView>(R.id.recycler).also { recycler ->
            recycler.adapter = epgAdapter

            layoutManager = LinearLayoutManager(recycler.context)
            recycler.layoutManager = layoutManager
            // With no item animator, list updates redraw rows in place without change animations.
            recycler.itemAnimator = null
        }

        // Expansion state lives in the view model. Toggling goes through
        // toggleDescriptionExpanded, and the isDescriptionExpanded observer then calls
        // setExpanded.
        val descriptionHelper = CollapsibleTextHelper(
            view as ViewGroup,
            view.findViewById<TextView>(R.id.description),
            view.findViewById<View>(R.id.descriptionShade),
            view.findViewById<TextView>(R.id.expandButton),
            requireContext().resources.getDimensionPixelSize(R.dimen.channel_description_collapsed_height),
            view.findViewById<NestedScrollView?>(R.id.descriptionWrapper),
            context
        ).apply {
            onExpandToggled = {
                channelViewModel.toggleDescriptionExpanded()
            }
        }

        // Buttons click listeners

        view.findViewById<TextView>(R.id.reminderButton).setOnClickListener {
            channelViewModel.toggleReminder()
        }

        view.findViewById<TextView>(R.id.recordButton).setOnClickListener {
            channelViewModel.toggleRecording()
        }

        view.findViewById<TextView>(R.id.watchFromStartButton).setOnClickListener {
            // Replays the currently watched item from its start. If nothing is being watched yet,
            // the tap does nothing.
            channelViewModel.currentlyWatchedItem.value?.let { playEpgItem(it, true) }
        }

        view.findViewById<ImageView>(R.id.playerIdleOverlayButton).setOnClickListener {
            // Plays the currently watched item again from its normal position.
            channelViewModel.currentlyWatchedItem.value?.let { playEpgItem(it, false) }
        }

        channelViewModel.apply {
            // Without a date passed in, the schedule opens on the current day.
            selectDate(this@ChannelFragment.selectedDate ?: ZonedDateTime.now())
            selectLive(liveId)

            val localEpgId = epgItemId
            val localPlayFromStart = playFromStart ?: false

            // With an id, that item is resolved and played. Without one, the item airing now is
            // resolved, selected and played. In both branches a failed resolution (getOrNull
            // returning null) leaves playback untouched.
            if (localEpgId != null) {
                selectEpgItemId(localEpgId)
                resolveEpgItemById(viewLifecycleOwner, liveId, localEpgId) { result ->
                    result.getOrNull()?.let { playEpgItem(it, localPlayFromStart) }
                }
            } else {
                resolveEpgItemByTime(viewLifecycleOwner, liveId, Instant.now()) { result ->
                    result.getOrNull()?.let {
                        selectEpgItem(it)
                        playEpgItem(it, localPlayFromStart)
                    }
                }
            }
        }

        channelViewModel.apply {
            selectedDate.observe(viewLifecycleOwner, Observer { this@ChannelFragment.selectedDate = it })
            isScheduleForTodayLoading.observe(viewLifecycleOwner, Observer { loading ->
                if (!loading) scrollToEpgPosition()
            })
            liveEnabled.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.watchFromStartButton).isEnabled = it
            })
            // A change of the watched item refreshes every bound row.
            currentlyWatchedItem.observe(viewLifecycleOwner, Observer { epgAdapter.notifyDataSetChanged() })
            catchUpEnabled.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.recordButton).isEnabled = it
            })
            loading.observe(viewLifecycleOwner, Observer { loaderIndicator.setState(it) })
            description.observe(viewLifecycleOwner, Observer { descriptionHelper.setText(it) })
            tvSchedule.observe(viewLifecycleOwner, Observer { epgAdapter.submitList(it) })
            isDescriptionExpanded.observe(viewLifecycleOwner, Observer(descriptionHelper::setExpanded))
            remindMeButtonState.observe(
                viewLifecycleOwner,
                Observer { view.findViewById<TextView>(R.id.reminderButton).isActivated = it }
            )
            // The button row shows if any of the three flags is true, and null counts as false.
            // For example, catch-up false, live null and reminder true keeps the row visible.
            combine(catchUpEnabled, liveEnabled, reminderEnabled) { catchUp, live, reminder ->
                catchUp == true || live == true || reminder == true
            }.observe(
                viewLifecycleOwner, Observer {
                    requireView().findViewById<LinearLayout>(R.id.userLiveButtons).visibility =
                        if (it) View.VISIBLE else View.GONE
                }
            )
            isRecording.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.recordButton).isActivated = it
            })
            reminderEnabled.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.reminderButton).isEnabled = it
            })

            // The indicator is set to LOADING before loadData, so it stays visible until the
            // loading LiveData emits a state.
            loaderIndicator.setState(LoaderIndicator.State.LOADING)
            loadData()
        }

        playerViewModel.apply {
            // Entering or leaving split screen changes the list's visible area, so the list
            // scrolls again.
            isPlayerInSplitScreen.observe(viewLifecycleOwner, Observer { scrollToEpgPosition() })
            isPlayerInFullscreen.observe(viewLifecycleOwner, Observer { fullscreen ->
                requireView().findViewById<Toolbar>(R.id.toolbar).visibility =
                    if (fullscreen) View.GONE else View.VISIBLE
            })
            isPlayerInFullscreenToggleEnabled.observe(viewLifecycleOwner, Observer { enabled ->
                requireView().findViewById<ImageView>(R.id.playerIdleOverlayButton).isEnabled = enabled
            })
            isPlayerSplitScreenLocked.observe(viewLifecycleOwner, Observer { locked ->
                setPlayerOverlayVisible(!locked)
            })
            trackTitle.observe(viewLifecycleOwner, Observer { title ->
                if (isPlayerInFullscreen.value != true) {
                    requireView().findViewById<Toolbar>(R.id.toolbar).title = title
                }
            })
        }

        // At very large font sizes the buttons stack vertically. For example, a scale of 2.0
        // stacks them, while 1.3 keeps them in a row.
        if (resources.configuration.fontScale >= 1.7) {
            view.findViewById<LinearLayout>(R.id.userLiveButtons).apply {
                orientation = LinearLayout.VERTICAL
            }
        }
    }

    /**
     * Returns the first PlaybackCallback in parentChain(), or null, and the result is passed as
     * the loader indicator's host.
     */
    fun findLoaderIndicatorHost() = parentChain()
        .mapNotNull { it as? PlaybackCallback }
        .firstOrNull()

    private fun scrollToEpgPosition() {
        // A negative position means the adapter found no current programme, and no scroll happens.
        // post delays the scroll until after the pending layout pass.
        epgAdapter.findCurrentEpgPosition().takeIf { it >= 0 }?.let { position ->
            view!!.findViewById<RecyclerView>(R.id.recycler)
                .post {
                    layoutManager?.scrollToPosition(position)
                }
        }
    }

    /**
     * Future items are not played. Other items are resolved asynchronously into a play item and
     * run through the transformer chain before reaching the player.
     */
    fun playEpgItem(epgItem: EpgItem, forcePlayFromStart: Boolean) {
        AppLogger.d("n7.ChannelF", "Play (force from start: $forcePlayFromStart) $epgItem")

        val now = Instant.now()
        // For an item that has not started, only its channel is selected and the player is
        // cleared, so the player shows no play item.
        if (!epgItem.hasStarted(now)) {
            AppLogger.e("n7.ChannelF", "Not playing future EPG: $epgItem")

            epgItem.liveId?.let { channelViewModel.selectLive(it) }
            playerViewModel.clearPlayItem()

            return
        }

        // The overlay shows only when the split-screen lock is explicitly false. A null value
        // hides it.
        setPlayerOverlayVisible(playerViewModel.isPlayerSplitScreenLocked.value == false)

        // Once the fragment is detached there is no context for the transformer dialogs, so
        // nothing is resolved.
        val context = context ?: return
        playerViewModel.playItemResolver.resolve(epgItem, Instant.now()) { result ->
            val productTransformer = productAvailabilityCheckingPlayItemTransformer(epgItem)
            // The backwards-availability check applies only to items that had ended at the moment
            // captured in now. Running and live items pass through unchanged.
            val backwardsTransformer = if (epgItem.hasEnded(now)) {
                checkBackwardsEpgAvailability(epgItem.liveId)
            } else {
                IdentityPlayItemTransformer
            }
            // The order is product availability, then the backwards check, retry, default video
            // quality, and finally copying the forcePlayFromStart flag. transform hands the final
            // play item to playerViewModel.play.
            productTransformer
                .then(backwardsTransformer)
                .then(
                    retryPlayItemTransformer(
                        context,
                        childFragmentManager,
                        epgItem.recordingStatus.isCurrentlyRecording
                    )
                )
                .then(
                    highestVideoQualityByDefaultPlayItemTransformer(
                        context,
                        childFragmentManager,
                        epgItem.qualities
                    )
                )
                .then { playItem -> playItem.copy(forcePlayFromStart = forcePlayFromStart) }
                .transform(result) { playItem -> playerViewModel.play(playItem) }
        }
    }

    /**
     * Runs on the UI thread so observers and callbacks on other threads can call it. It does
     * nothing when the view is already gone.
     */
    fun setPlayerOverlayVisible(visible: Boolean) =
        runOnUiThread {
            view?.findViewById<FrameLayout>(R.id.playerIdleOverlay)?.visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

}
