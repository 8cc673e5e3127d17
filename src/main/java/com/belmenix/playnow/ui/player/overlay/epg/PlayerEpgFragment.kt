/*
 * Shows a horizontal programme-guide strip inside the player overlay and plays the programme the
 * user taps. onCreateView builds the binding by hand, then onViewCreated wires the adapter,
 * subscribes it to the shared PlayerViewModel's LiveData, installs the view-model callbacks, shows
 * the loader and calls refresh. Taps go through playEpgItem. It plays a programme that has
 * started, or any programme under direct playback, and passes a future one to onEpgCallback.
 * onDestroyView clears the binding and swaps the view-model callbacks for no-ops, and errors go to
 * the first ErrorReporter returned by findPlayerHost.
 */
package com.belmenix.playnow.ui.player.overlay.epg

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.model.playitem.exception.EmptyEpgException
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.common.details.channel.copy
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.RentalViewModel
import databinding.FragmentPlayerEpgBinding
import databinding.LoaderBinding
import app.datasource.DataSource
import epg.EpgUtils
import java.util.concurrent.Executor
import app.talvovex.NdcaStore
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.named
import org.threeten.bp.Instant
import reporting.ErrorReporter
import app.multi.parentChain
import views.ViewFinder

class PlayerEpgFragment : Fragment(), ScreenMeasurable {

    /**
     * Invoked by the close button and again when a non-direct play returns a non-null action;
     * while null, both do nothing.
     */
    var onEpgSelected: (() -> Unit)? = null
    /**
     * Receives programmes that have not started yet when direct playback is off, instead of
     * playing them.
     */
    var onEpgCallback: ((ExtEpgItem) -> Unit)? = null
    /**
     * Passed unchanged to DescriptionBottomSheet when a description is tapped.
     */
    var ispType: IspType? = null

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below depends on being
     * called inside that window.
     */
    internal var binding: FragmentPlayerEpgBinding? = null
    /**
     * Assigned in onViewCreated before onLoadFailed is installed, so that callback never sees it
     * uninitialised.
     */
    internal lateinit var loaderIndicator: LoaderIndicatorController
    /**
     * Kept so scrollToCurrentItem can call scrollToPositionWithOffset; set when the recycler view
     * is configured.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Used only to re-run scrollToCurrentItem whenever its state changes.
     */
    private val epgViewModel by sharedViewModel<RentalViewModel>()
    val playerViewModel by sharedViewModel<PlayerViewModel>()
    private val upcContextualInfo: DataSource = get(named("ex_upc_contextual_info"))
    private val ndcaContextualInfo: NdcaStore by inject(named("ndca_contextual_info"))

    /**
     * Created once per fragment instance, so it outlives each view and keeps the last values the
     * LiveData observers pushed into it.
     */
    internal val epgAdapter: EpgAdapter = EpgAdapter(
        get<Executor>(),
        inject<EpgUtils>(named("EpgUtils")).value,
    )

    override fun getScreenMeasurementParams(): Map<String, Any> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        val view = inflater.inflate(R.layout.fragment_player_vod_epg, container, false)
        // Looks up every required child view; the id of the first missing one ends up in the exception.
        var missingId = R.id.close_button
        val closeButton = ViewFinder.findChildViewById(view, R.id.close_button) as TextView?
        if (closeButton != null) {
            missingId = R.id.date_container
            val dateContainer = ViewFinder.findChildViewById(view, R.id.date_container) as LinearLayout?
            if (dateContainer != null) {
                missingId = R.id.date_label
                val dateLabel = ViewFinder.findChildViewById(view, R.id.date_label) as TextView?
                if (dateLabel != null) {
                    missingId = R.id.date_value
                    val dateValue = ViewFinder.findChildViewById(view, R.id.date_value) as TextView?
                    if (dateValue != null) {
                        missingId = R.id.loader
                        val loaderView: View? = ViewFinder.findChildViewById(view, R.id.loader)
                        if (loaderView != null) {
                            // Wraps the included loader layout so its progressCircle can be
                            // reached through the binding.
                            val loader = LoaderBinding.bind(loaderView)
                            missingId = R.id.recycler_view
                            val recyclerView = ViewFinder.findChildViewById(view, R.id.recycler_view) as RecyclerView?
                            if (recyclerView != null) {
                                // The root must be a RelativeLayout; any other root type makes
                                // this cast throw.
                                val newBinding = FragmentPlayerEpgBinding(
                                    view as RelativeLayout,
                                    closeButton,
                                    dateContainer,
                                    dateLabel,
                                    dateValue,
                                    loader,
                                    recyclerView,
                                )
                                binding = newBinding
                                return newBinding.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; if date_label were absent, missingId would
        // still hold R.id.date_label and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; any later binding!! access throws.
        binding = null
        // No-op lambdas replace the callbacks so the view model no longer calls into this
        // fragment, and its loader, once the view is gone.
        playerViewModel.onSameItemRequested = { _ -> }
        playerViewModel.onLoadFailed = { _ -> }
    }

    /**
     * Any hide or show dismisses an open date picker dialog; the isAdded check skips one that is
     * not attached.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (childFragmentManager
            .findFragmentByTag("DatePicker") as? DialogFragment)
            ?.takeIf { it.isAdded }
            ?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.closeButton.setOnClickListener { onEpgSelected?.invoke() }
        loaderIndicator = LoaderIndicatorController(
            binding!!.loader.progressCircle,
            findPlayerHost(),
            null,
        ).apply {
            // Retry only switches the indicator back to loading; no reload is started here.
            setRetryAction { showLoading() }
        }
        epgViewModel.state.observe(viewLifecycleOwner) { scrollToCurrentItem() }

        epgAdapter.apply {
            // A poster tap always forces playback from the programme's start.
            posterClickListener = { ext -> playEpgItem(ext, true) }
            descriptionClickListener = { digest ->
                DescriptionBottomSheet.show(
                    parentFragmentManager,
                    digest,
                    ispType
                )
            }
        }
        binding!!.recyclerView.apply {
            adapter = epgAdapter
            // Horizontal orientation; the same instance is stored in the field for later
            // scrolling.
            layoutManager = LinearLayoutManager(context).also {
                it.orientation = RecyclerView.HORIZONTAL
                this@PlayerEpgFragment.layoutManager = it
            }
            // Without an item animator, frequent adapter updates from the observers redraw without
            // animation.
            itemAnimator = null
        }
        playerViewModel.apply {
            // Each observer feeds one adapter property, so the adapter always reflects the latest
            // view-model values.
            epgDaysLiveData.observe(viewLifecycleOwner) { epgDays ->
                epgAdapter.days = epgDays
            }

            currentSpecLiveDigestLiveData.observe(viewLifecycleOwner) { epgDigest ->
                epgAdapter.digest = epgDigest
            }

            epgOverlayLiveData.observe(viewLifecycleOwner) { extEpgData ->
                epgAdapter.epgOverlay = extEpgData
            }

            currentExtEpgLiveData.observe(viewLifecycleOwner) { extEpg ->
                epgAdapter.selectedItemId = extEpg?.id
            }

            trackingDataLiveData.observe(viewLifecycleOwner) { trackingData ->
                epgAdapter.trackingDataMap = trackingData
            }
            epgSelectionLiveData.observe(viewLifecycleOwner) { epgSelection ->
                epgAdapter.selectedReminder = epgSelection
            }
            playProgressLiveData.observe(viewLifecycleOwner) { playProgress ->
                epgAdapter.playProgress = playProgress
            }
            // Replaying the same item does not force it back to its start.
            onSameItemRequested = { item -> playEpgItem(item, false) }
            // A load failure is reported and the loader switches to content, hiding the spinner
            // shown below.
            onLoadFailed = { e ->
                findPlayerHost()?.reportError(e)
                loaderIndicator.showContent()
            }

            // The loader stays visible until onLoadFailed or a play callback hides it.
            loaderIndicator.showLoading()
            refresh()
        }
        // Scrolls immediately as well, since the adapter may already hold a selection from a
        // previous view.
        scrollToCurrentItem()
    }

    /**
     * Walks parentChain and returns the first ErrorReporter; with none found, every reportError
     * call here is silently skipped through ?.
     */
    fun findPlayerHost(): ErrorReporter? {
        return parentChain()
            .filterIsInstance<ErrorReporter>()
            .firstOrNull()
    }

    /**
     * On failure the error is reported and the spinner hidden if still added; on success the item
     * loads without forcing, and load errors are reported.
     */
    fun handlePlayItemResult(result: Result<PlayItem>) {
        if (result.isFailure) {
            val exception = result.exceptionOrNull()
            findPlayerHost()?.reportError(exception)
            if (isAdded) {
                binding!!.loader.progressCircle.isVisible = false
            }
            return
        }
        val item = result.getOrThrow()
        playerViewModel.loadItem(item, false) { exception ->
            findPlayerHost()?.reportError(exception)
        }
    }

    fun playEpgItem(ext: ExtEpgItem, forceFromStart: Boolean) {
        AppLogger.d(
            "n7.PlayerEpgFragment",
            "Play (force from start: $forceFromStart) $ext",
            null
        )

        val now = Instant.now()

        // A negative id is treated as an empty guide entry and reported as EmptyEpgException
        // instead of played.
        if (ext.id < 0) {
            findPlayerHost()?.reportError(EmptyEpgException())
            binding!!.loader.progressCircle.isVisible = false
            return
        }

        // Plays when the programme has started as of now, or whenever direct playback is on, even
        // for a future programme.
        if (ext.hasStarted(now) || playerViewModel.isDirectPlayback.value == true) {
            playerViewModel.selectEpgItem(ext)

            // Direct playback resolves a PlayItem and hands it to handlePlayItemResult; otherwise
            // the item resolved as of now plays, the spinner is hidden when the callback runs, and a
            // non-null action closes the overlay through onEpgSelected. Either way forceFromStart
            // plays it from its start.
            if (playerViewModel.isDirectPlayback.value == true) {
                playerViewModel.epgPlayback.loadPlayItem(ext) { handlePlayItemResult(it.map { item -> item.copy(forcePlayFromStart = forceFromStart) }) }
            } else {
                playerViewModel.epgPlayback.play(ext, Instant.now(), forceFromStart) { action ->
                    binding?.loader?.progressCircle?.isVisible = false
                    if (action != null) {
                        onEpgSelected?.invoke()
                    }
                }
            }
        } else {
            // Reached only for an unstarted programme with direct playback off.
            AppLogger.i(
                "n7.PlayerEpgFragment",
                "Not playing future EPG: $ext",
                null
            )
            onEpgCallback?.invoke(ext)
            binding!!.loader.progressCircle.isVisible = false
        }
    }

    /**
     * Finds the adapter position of the item whose extEpgItem.id equals selectedItemId; no match
     * makes indexOf(null) return -1. For example, id 42 at position 3 scrolls position 3 to the
     * leading edge with offset 0.
     */
    fun scrollToCurrentItem() {
        val selectedId = epgAdapter.selectedItemId
        val currentItemPos =
            if (selectedId != null) {
                epgAdapter.items.indexOf(
                    epgAdapter.items.firstOrNull { selectedItem ->
                        selectedItem.extEpgItem.id == selectedId
                    }
                )
            } else {
                -1
            }
        if (currentItemPos >= 0) {
            // Posting waits until the recycler view has laid out, so the scroll applies to the
            // current items.
            binding!!.recyclerView.post { layoutManager?.scrollToPositionWithOffset(currentItemPos, 0) }
        }
    }

    companion object
}
