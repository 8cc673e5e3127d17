/*
 * Shows channel columns, a horizontal RecyclerView fed by EpgAdapter, inside a vertically
 * scrolling time window beside a time ruler, with routes to channel lists, players and rental
 * packets. onCreateView builds the binding and onDestroyView clears it. onViewCreated must set
 * timeWindowHeight before anything reads windowHeightData. The view model's LiveData drive zoom,
 * offset, heights and items, and the fragment sends back scroll positions and the measured window
 * height. zoomFactors turns a window height into zoom limits, and postScaledWidth turns an offset
 * at a zoom into pixels.
 */
package com.belmenix.playnow.ui.epg

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import android.util.DisplayMetrics
import androidx.lifecycle.map
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.work.LiveDataHelpers
import adapter.EpgAdapter
import analytics.ScreenMeasurementProvider
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.util.TouchReportingNestedScrollView
import com.belmenix.playnow.ui.view.EpgTimeView
import app.binding.EpgGridBinding
import app.binding.ErrorLayoutBinding
import app.binding.FrameBinding
import delegates.nullableArgument
import app.util2.dpToPx
import dimension.durationToPixels
import livedata.MutableValueLiveData
import ndca.ContextualInfoLogger
import network.isNetworkAvailable
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import viewstate.LoaderIndicator
import app.tv.ui.RentalViewModel
import app.tv.ui.StateViewController
import java.util.concurrent.Executor
import kotlin.math.roundToInt
import com.google.android.material.color.MaterialColors

class EpgFragment : Fragment(), ScreenMeasurementProvider {

    /**
     * Returns an empty map each time, so this screen reports no extra measurement parameters.
     */
    override fun getScreenMeasurementParams() = measurementParams
    private val measurementParams: Map<String, Any?>
        get() = emptyMap()

    private val playNowApi: PlayNowApi by inject()

    private var _binding: EpgGridBinding? = null
    /**
     * Non-null access to _binding. It throws NullPointerException before onCreateView returns or
     * after onDestroyView, so callbacks that outlive the view must not touch it.
     */
    val binding get() = _binding!!

    /**
     * Delegated through nullableArgument with ObreVo's serializer and a default of null. onCreate
     * copies it into the view model only when it is present.
     */
    internal var filter: ObreVo? by nullableArgument({ null }, ObreVo.serializer())

    val viewModel: EpgViewModel by viewModel()

    val epgAdapter: EpgAdapter

    /**
     * The adapter is built at construction rather than with the view, so one adapter outlives view
     * recreation. Koin's get throws here if no Executor or named ContextualInfoLogger is defined.
     */
    init {
        val _uiHandler = get<Executor>()
        val _logger = get<ContextualInfoLogger>(named("ndca_contextual_info"))
        epgAdapter = EpgAdapter(_uiHandler, _logger)
    }

    /**
     * Assigned in onViewCreated. Any earlier read, including through windowHeightData, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeWindowHeight: MutableValueLiveData<Int>

    private val sharedViewModel: RentalViewModel by sharedViewModel()

    /**
     * These are the bounds for zoomFactors: at minimum zoom the window fits four hours, and at
     * maximum zoom it fits one hour.
     */
    private val maxViewPortDuration: Duration = Duration.ofHours(4)
    private val minViewPortDuration: Duration = Duration.ofHours(1)

    lateinit var loaderIndicator: LoaderIndicator

    // Zoom limits for the current height of the time window.
    private val windowHeightData get() = run {
        // This must be read only after onViewCreated has assigned timeWindowHeight. It is read
        // when windowHeightData is observed there.
        timeWindowHeight.map { zoomFactors(it) }
    }

    // Pixel extent of the visible duration at the current zoom.
    private val windowWidthData by lazy {
        // Built on first read, which resolves viewModel at that point. The mediator recomputes
        // when either the duration or the zoom changes, reading the other one's current value.
        val widthData = MediatorLiveData<Int>()
        fun update(duration: Duration?, zoom: Float?) {
            // A null duration or a null zoom posts nothing and keeps the last width, so a width
            // appears only once both are known.
            if (duration == null) {
                return
            }
            if (zoom != null) {
                // Example: zoom 1.5 and a duration worth 400 pixels give 600.
                widthData.value = (zoom * durationToPixels(resources, duration)).roundToInt()
            }
        }
        widthData.addSource(viewModel.viewPortDuration) { update(it, viewModel.zoom.value) }
        widthData.addSource(viewModel.zoom) { update(viewModel.viewPortDuration.value, it) }
        widthData
    }

    lateinit var scaleGestureDetector: ScaleGestureDetector

    /**
     * Holds the latest emission of playNowApi.subscriber while the view observes it, and is null
     * before the first emission.
     */
    var subscriber: Subscriber? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation, restores included, so a filter given as an argument
        // replaces whatever selectedFilter held.
        filter?.let { viewModel.selectedFilter.set(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.epg_grid, container, false)
        // id always holds the last ID looked up. When a lookup returns null, the nested checks
        // fall through with id naming the first missing view, and the exception reports that view.
        var id = R.id.channel_header
        val channelHeader = ViewBindings.findChildViewById<TextView>(view, id)
        if (channelHeader != null) {
            id = R.id.program_header
            val programHeader = ViewBindings.findChildViewById<TextView>(view, id)
            if (programHeader != null) {
                id = R.id.error
                val errorView = ViewBindings.findChildViewById<View>(view, id)
                if (errorView != null) {
                    // error and include_frame are included layouts, so each is bound to its own
                    // binding class before the outer binding is built.
                    val error = ErrorLayoutBinding.bind(errorView)
                    id = R.id.include_frame
                    val frameView = ViewBindings.findChildViewById<View>(view, id)
                    if (frameView != null) {
                        val includeFrame = FrameBinding.bind(frameView)
                        id = R.id.layout
                        val layout = ViewBindings.findChildViewById<RelativeLayout>(view, id)
                        if (layout != null) {
                            id = R.id.time_window
                            val timeWindowView =
                                ViewBindings.findChildViewById<TouchReportingNestedScrollView>(view, id)
                            if (timeWindowView != null) {
                                id = R.id.epg
                                val epgView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                if (epgView != null) {
                                    id = R.id.timeView
                                    val timeView = ViewBindings.findChildViewById<EpgTimeView>(view, id)
                                    if (timeView != null) {
                                        id = R.id.zoom_icon
                                        val zoomIcon = ViewBindings.findChildViewById<ImageView>(view, id)
                                        if (zoomIcon != null) {
                                            id = R.id.epgToolbar
                                            val epgToolbar = ViewBindings.findChildViewById<Toolbar>(view, id)
                                            if (epgToolbar != null) {
                                                // The inflated root must be a RelativeLayout, or
                                                // this cast throws ClassCastException.
                                                val root = view as RelativeLayout
                                                _binding = EpgGridBinding(
                                                    root,
                                                    channelHeader,
                                                    programHeader,
                                                    error,
                                                    includeFrame,
                                                    layout,
                                                    timeWindowView,
                                                    epgView,
                                                    timeView,
                                                    zoomIcon,
                                                    epgToolbar
                                                )
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree while the fragment itself lives on, for
        // example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener fires on every layout pass, so this LiveData follows the window's measured
        // height. resizeHeight below writes to the same LiveData, and the later value wins.
        val heightData = MutableValueLiveData<Int>()
        binding.timeWindow.addOnLayoutChangeListener { layoutView, _, _, _, _, _, _, _, _ ->
            heightData.value = layoutView.height
        }
        // This must be set before windowHeightData and observeWhileStarted read timeWindowHeight
        // further down.
        timeWindowHeight = heightData

        val loadingIndicator = binding.includeFrame.progressCircle
        val errorViewContainer = binding.layout
        val error = binding.error.errorText
        // Network availability is read once here, so a later change in connectivity does not reach
        // the StateViewController.
        val networkState = isNetworkAvailable(requireContext())
        loaderIndicator = LoaderIndicator(
            loadingIndicator,
            StateViewController(errorViewContainer, error, networkState, 4),
            null
        )
        // Each packet ID the shared RentalViewModel emits opens the rental packets screen.
        sharedViewModel.showRentalPackets.observe(viewLifecycleOwner) { packetId ->
            val direction = EpgFragmentDirections.openRentalPackets(packetId)
            findNavController().navigate(direction)
        }

        binding.channelHeader.setOnClickListener {
            val direction = EpgFragmentDirections.openChannelListFragment()
            findNavController().navigate(direction)
        }
        // Toolbar navigation opens the channel list, as both headers do. The title colour comes
        // from a theme attribute, with white as the fallback.
        binding.epgToolbar.apply {
            setNavigationOnClickListener {
                val direction = EpgFragmentDirections.openChannelListFragment()
                findNavController().navigate(direction)
            }
            setTitleTextColor(
                MaterialColors.getColor(
                    context,
                    R.attr.playnow_errorViewToolbarTextColor,
                    Color.WHITE
                )
            )
        }

        epgAdapter.onProgramClickListener = {}
        epgAdapter.notifyDataSetChanged()
        epgAdapter.onChannelClickListener = {
            val direction = EpgFragmentDirections.openLiveOrVodPlayer()
            findNavController().navigate(direction)
        }
        // A channel column being bound loads its EPG once.
        epgAdapter.liveClickListener = { EpgObserverHandler(this, 5)(it) }

        binding.epg.apply {
            // Channels lie side by side as columns. Prefetching eight items lets columns be
            // prepared ahead of a horizontal fling.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false).apply {
                initialPrefetchItemCount = 8
            }
            adapter = epgAdapter
            // Without an item animator, the many full notifyDataSetChanged calls below rebind
            // without change animations.
            itemAnimator = null
        }

        binding.timeWindow.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                binding.timeView.setTimelinePosition(scrollY)
                viewModel.updateScrollPosition(scrollY)
            }
        )
        scaleGestureDetector = ScaleGestureDetector(requireContext(), EpgScaleListener(this))
        // Multi-touch goes to the scale detector; one finger scrolls the time window and reaches
        // the channel list beneath it.
        binding.timeWindow.onTouchEventDispatchingListener = { EpgObserverHandler(this, 6)(it) as Boolean }

        with(binding.timeView) {
            // The bitwise and keeps the colour's RGB and caps its alpha at 0xDD, so an opaque
            // colour becomes slightly translucent.
            setCurrentTimeColor(ContextCompat.getColor(context, 2131099841) and 0xDDFFFFFF.toInt())
            // Ruler sizes are given in dp and converted through the device's resources, so they
            // keep their physical size at any screen density.
            setCurrentTimeWidth(
                dpToPx(context.resources, 3.0f)
            )
            setTimelineWidth(
                dpToPx(context.resources, 36.0f)
            )
            setTimelineBackgroundColor(
                MaterialColors.getColor(
                    context,
                    R.attr.playnow_timeRulerBackgroundColor,
                    Color.GRAY
                )
            )
            setTimelineTickColor(
                MaterialColors.getColor(
                    context,
                    R.attr.playnow_timeRulerTickColor,
                    Color.GRAY
                )
            )
            setTimelineTextColor(
                MaterialColors.getColor(
                    context,
                    R.attr.playnow_timeRulerFontColor,
                    Color.GRAY
                )
            )
            setPrimaryTickWidth(
                dpToPx(context.resources, 12.0f)
            )
            setSecondaryTickWidth(
                dpToPx(context.resources, 7.0f)
            )
        }
        binding.programHeader.setOnClickListener {
            val direction = EpgFragmentDirections.openChannelListFragment()
            findNavController().navigate(direction)
        }
        (binding.zoomIcon).setOnClickListener {
            // The icon hides itself on the first tap and stays hidden until the view is recreated.
            it.visibility = View.GONE
        }
        // This replaces the empty listener set earlier, so program taps open the player route.
        epgAdapter.onProgramClickListener = {
            val direction = EpgFragmentDirections.openLiveOrVodPlayer()
            findNavController().navigate(direction)
        }
        epgAdapter.notifyDataSetChanged()
        // The loader stays visible until refreshDone emits true.
        loaderIndicator.showLoading()

        viewModel.run {
            refreshDone.observe(viewLifecycleOwner) { done ->
                if (done == true) loaderIndicator.showContent() else loaderIndicator.showLoading()
            }
            canScrollEpg.observe(viewLifecycleOwner) { canScroll ->
                binding.epg.isNestedScrollingEnabled = canScroll == true
            }
            canScrollTimeWindow.observe(viewLifecycleOwner) { canScroll ->
                binding.timeWindow.isNestedScrollingEnabled = canScroll == true
            }
            resizeHeight.observe(viewLifecycleOwner) { height ->
                timeWindowHeight.value = height
            }
            windowHeight.observe(viewLifecycleOwner) { height ->
                binding.timeWindow.updateLayoutParams { this.height = height }
            }
            // Each window height gives a (min, max) zoom pair from zoomFactors, which is
            // destructured into setZoomRange.
            windowHeightData.observe(viewLifecycleOwner) { (minZoom, maxZoom) ->
                setZoomRange(minZoom, maxZoom)
            }
            startUpdateCurrentProgramTimeline.observe(viewLifecycleOwner) {
                binding.timeView.invalidate()
            }
            uiEventLiveData.observe(viewLifecycleOwner) { }
            uiEventLiveData.observe(viewLifecycleOwner) { event ->
                sharedViewModel.onUiEvent(event)
            }
            refreshEpgData.observe(viewLifecycleOwner) {
                epgAdapter.notifyDataSetChanged()
            }
            LiveDataHelpers.observeWhileStarted(timeWindowHeight, viewLifecycleOwner) { height ->
                setViewportHeight(height)
            }
            // setContentHeight receives the pixel width computed by windowWidthData.
            LiveDataHelpers.observeWhileStarted(windowWidthData, viewLifecycleOwner) { width ->
                setContentHeight(width)
            }
            serviceStatus.observe(viewLifecycleOwner) {
                epgAdapter.notifyDataSetChanged()
            }
            // Each new item list passes through contextualEpg before it goes to the adapter.
            epgItems.observe(viewLifecycleOwner) { epgAdapter.submitList(contextualEpg(it)) }
            // The time the window shows, once known, centres the window on the current time at each refresh tick.
            LiveDataHelpers.observeOnce(EpgLiveDataProvider(this@EpgFragment, 1)(), EpgSetupHandler(this, this@EpgFragment, 1))
            startUpdateCurrentProgramTimeline.observe(viewLifecycleOwner) { EpgObserverHandler(this@EpgFragment, 0)(LocalDateTime.now()) }
            // A new zoom goes to both the adapter and the ruler, and then every column is rebound
            // because its sizes depend on the zoom.
            zoom.observe(viewLifecycleOwner) { epgAdapter.zoomLevel = it; binding.timeView.timeScale = it; epgAdapter.notifyDataSetChanged() }
            // All channel rows scroll to the same offset, so the columns stay aligned.
            offset.observe(viewLifecycleOwner) { epgAdapter.scrollRowsTo(it) }
            // The scroll view measures its content UNSPECIFIED, which takes the minimum height.
            contentHeight.observe(viewLifecycleOwner) { height -> binding.timeWindow.getChildAt(0)?.minimumHeight = height }
            // The time window follows the offset (at the zoom), so a drag goes on from where the columns are.
            EpgLiveDataProvider(this@EpgFragment, 0)().observe(viewLifecycleOwner) { EpgObserverHandler(this@EpgFragment, 14)(it) }
        }

        playNowApi.subscriber.observe(viewLifecycleOwner) {
            subscriber = it
        }
    }

    /** The screen's routes go through the tab that shows it: this app has no navigation graph host. */
    private fun findNavController() = EpgNavigator(this)

    /**
     * Turns a window height in pixels into a (min, max) pair, where zoom multiplies
     * durationToPixels. Example: if one hour maps to 240 pixels and four hours to 960, a 480-pixel
     * window gives max 480/240 = 2.0 and min 480/960 = 0.5. A height of zero gives zero for both.
     */
    fun zoomFactors(timelineWidth: Int): Pair<Float, Float> {
        val maxViewPortPixels = durationToPixels(resources, maxViewPortDuration)
        val size = timelineWidth.toFloat()
        val maximumZoom = size / durationToPixels(resources, minViewPortDuration)
        val minimumZoom = size / maxViewPortPixels

        return minimumZoom to maximumZoom
    }

    companion object {
        /**
         * Posts the on-screen width in pixels of [offset] at zoom [scale] (the inverse of turning
         * a window height into a duration): minutes times scale times screen density, to the nearest
         * pixel, so a scroll position turned into an offset (updateScrollPosition) comes back the
         * same. Nothing is posted while either is unknown.
         */
        @JvmStatic
        fun postScaledWidth(mediator: MediatorLiveData<Any?>, fragment: EpgFragment, offset: Duration?, scale: Float?) {
            if (offset == null || scale == null) return
            // Density is densityDpi divided by the 160 dpi baseline. Example: 90 minutes at scale
            // 1.5 on a 320 dpi screen gives 90 × 1.5 × 2.0 = 270 pixels.
            val density = fragment.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
            // offset.seconds drops the sub-second part. postValue delivers on the main thread
            // later, so it can be called from any thread, and of several quick posts only the last
            // arrives.
            mediator.postValue((offset.seconds / 60f * scale * density).roundToInt())
        }
    }
}
