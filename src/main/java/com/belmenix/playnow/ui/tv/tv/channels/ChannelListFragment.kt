/*
 * Shows live channels in a grid with a header row, fed by a channel view model whose repository
 * holds the channel and category data sources. onCreate passes any filter argument to that
 * repository. onCreateView then binds each required child view by hand. onViewCreated shows a
 * loader, refreshes the data sources and favourites, and connects observers that fill the adapter
 * and apply category filters. The view binding exists only between onCreateView and onDestroyView,
 * so every `binding!!` use, updateSpanCount included, must run inside that window. The grid's
 * column count depends on a layout resource flag and the current orientation, and is chosen again
 * on each orientation reading.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.ScreenMeasurable
import app.binding.ActivatePacketBinding
import app.binding.ErrorLayoutBinding
import app.binding.FrameBinding
import com.belmenix.playnow.R
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.account.account.AccountSpanSizeLookup
import app.cache.holder.DeviceConfig
import app.callbacks3.FavouriteLiveViewModel
import app.livedata.filter
import app.livedata.toMediator
import app.talvovex.OrientationViewModel
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import paging.PagingConfig
import app.concurrency.CmgPrefs
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.RentalViewModel
import app.tv.ui.StateViewController
import util.ViewFinder
import delegates.nullableArgument

class ChannelListFragment : Fragment(), ScreenMeasurable {

    /**
     * Scoped to this fragment; the two sharedViewModel fields below are activity-scoped, so other
     * fragments of the same activity see the same instances.
     */
    val channelViewModel: ChannelListViewModel by viewModel()
    private val sharedViewModel: FavouriteLiveViewModel by sharedViewModel()
    private val contentViewModel: RentalViewModel by sharedViewModel()
    /**
     * Resolved from Koin on first access, which happens when onViewCreated starts observing it.
     */
    private val screenMeasurement by lazy { get<OrientationViewModel>() }
    /**
     * Created with the fragment rather than the view, so the same adapter, with its listener and
     * filter, is attached to each new RecyclerView after the view is recreated.
     */
    internal val channelAdapter = ChannelListAdapter(get(), get(named("ndca_contextual_info")))

    /**
     * Read from the fragment arguments with ObreVo's serializer; it is null when the argument was
     * never set.
     */
    var obreVo: ObreVo? by nullableArgument({ null }, ObreVo.serializer())

    /**
     * Non-null only from the end of onCreateView until onDestroyView.
     */
    var binding: ActivatePacketBinding? = null
    private var loadingController: LoaderIndicatorController? = null
    /**
     * Throws if read before onViewCreated assigns loadingController.
     */
    internal val loaderIndicator: LoaderIndicatorController get() = loadingController!!

    val pagingConfig = PagingConfig(2).apply { pageSize = 30 }

    companion object {

        /**
         * Phones always use 3 columns whatever the orientation; a tablet layout uses 5 in portrait
         * and 8 in landscape.
         */
        private const val HORIZONTAL_SPAN_COUNT_PHONE = 3

        private const val VERTICAL_SPAN_COUNT_TABLET = 5

        private const val HORIZONTAL_SPAN_COUNT_TABLET = 8
    }

    /**
     * Always reports an empty parameter map.
     */
    override fun getScreenMeasurementParams() = measurementParams
    private val measurementParams: Map<String, String>
        get() = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated refreshes the data sources, so the first load already uses the
        // filter; with no argument the repository is left unchanged.
        obreVo?.let(channelViewModel.repository::selectFilter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment manager attaches the returned root.
        val view = inflater.inflate(R.layout.fragment_channel_list, container, false)
        // Every child view is required; the id of the first missing one is reported below
        var missingId = R.id.back_button
        val backButton = ViewFinder.findChildViewById(view, R.id.back_button) as TextView?
        if (backButton != null) {
            // The layout's root must be a CoordinatorLayout, or this cast fails.
            val root = view as CoordinatorLayout
            missingId = R.id.data_loading_layout
            val dataLoadingView = ViewFinder.findChildViewById(view, R.id.data_loading_layout)
            if (dataLoadingView != null) {
                val dataLoadingFrame = dataLoadingView as FrameLayout
                val dataLoadingLayout = FrameBinding(dataLoadingFrame, dataLoadingFrame, 0)
                missingId = R.id.empty_text
                val emptyView = ViewFinder.findChildViewById(view, R.id.empty_text)
                if (emptyView != null) {
                    // Only checked for presence and type; the empty text view is not kept in the
                    // binding.
                    emptyView as TextView
                    missingId = R.id.error_layout
                    val errorView = ViewFinder.findChildViewById(view, R.id.error_layout)
                    if (errorView != null) {
                        val errorText = errorView as TextView
                        val errorLayout = ErrorLayoutBinding(errorText, errorText, 1)
                        missingId = R.id.error_layout_container
                        val errorContainer = ViewFinder.findChildViewById(view, R.id.error_layout_container)
                        if (errorContainer != null) {
                            errorContainer as FrameLayout
                            missingId = R.id.recycler
                            val recycler = ViewFinder.findChildViewById(view, R.id.recycler) as RecyclerView?
                            if (recycler != null) {
                                missingId = R.id.toolbar
                                val toolbar = ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar?
                                if (toolbar != null) {
                                    missingId = R.id.toolbar_title
                                    val title = ViewFinder.findChildViewById(view, R.id.toolbar_title) as TextView?
                                    if (title != null) {
                                        binding = ActivatePacketBinding(
                                            root,
                                            backButton,
                                            dataLoadingLayout,
                                            errorLayout,
                                            recycler,
                                            toolbar,
                                            title
                                        )
                                        // Reached only when all seven lookups succeeded.
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached once a lookup returns null; missingId then holds that view's id, for example
        // R.id.recycler when only the recycler is absent.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so the binding is
        // dropped here; any later `binding!!` use would throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val isHorizontalLayout = resources.getBoolean(R.bool.is_horizontal_fragment_layout)

        // setup loading controller
        binding!!.run {
            // Wraps the loading frame and a state controller over the recycler and error text; the
            // tablet flag comes from the device.
            loadingController = LoaderIndicatorController(
                (dataLoadingLayout as FrameBinding).contentFrame,
                StateViewController(
                    recycler as RecyclerView,
                    (errorLayout as ErrorLayoutBinding).errorText,
                    DeviceConfig.isTablet(requireContext()),
                    4
                ),
                null
            )
            // The loader shows at once, before any data source has answered.
            loadingController?.showLoading()
        }

        // Trigger refresh
        with(channelViewModel.repository) {
            // Both sources reload every time the view is created, including on return from the
            // back stack.
            allLivesDataSource.refresh()
            liveCategoriesDataSource.refresh()
        }
        sharedViewModel.refresh()

        // A confirmed purchase may change the channels the subscriber has, so the favourites reload.
        contentViewModel.onRentConfirmed.observe(viewLifecycleOwner, Observer {
            sharedViewModel.refresh()
        })
        // the network type marks the channels limited off the operator's network (ChannelListFragmentConsumer kind 1)
        contentViewModel.keyObserver.observe(viewLifecycleOwner, Observer { ChannelListFragmentConsumer(this@ChannelListFragment, 1)(it) })

        binding!!.apply {
            backButton.setOnClickListener {
                // The back button and the toolbar navigation icon both just pop the parent back
                // stack.
                parentFragmentManager.popBackStack()
            }

            (toolbar as Toolbar).setNavigationOnClickListener {
                parentFragmentManager.popBackStack()
            }

            (title as TextView).text = getString(R.string.epg_header)

            with(recycler as RecyclerView) {
                // For example, the flag true in landscape gives 8, true in portrait gives 5, and
                // false gives 3.
                updateSpanCount(
                    when {
                        isHorizontalLayout -> when (resources.configuration.orientation) {
                            ORIENTATION_LANDSCAPE -> HORIZONTAL_SPAN_COUNT_TABLET
                            else -> VERTICAL_SPAN_COUNT_TABLET
                        }
                        else -> HORIZONTAL_SPAN_COUNT_PHONE
                    }
                )

                // Change animations are turned off on the next line, so in-place updates such as
                // the header's notifyItemChanged redraw without a cross-fade.
                adapter = channelAdapter
                (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

                // Each orientation reading picks the span count again; readings stop when the view
                // lifecycle ends.
                screenMeasurement
                    .toMediator()
                    .observe(viewLifecycleOwner, Observer {
                        // The emitted value is ignored; orientation is read again from the current
                        // configuration, using the same mapping as the first layout.
                        updateSpanCount(
                            if (!isHorizontalLayout) HORIZONTAL_SPAN_COUNT_PHONE
                            else if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) HORIZONTAL_SPAN_COUNT_TABLET
                            else VERTICAL_SPAN_COUNT_TABLET
                        )
                    })
            }

            channelAdapter.apply {
                // refreshItems runs after each property change, so the rows are rebuilt from the
                // listener, the logged-in state and the filter.
                refreshItems()

                channelClickListener = { ChannelListFragmentConsumer(this@ChannelListFragment, 3)(it) }
                refreshItems()
                // The list is always built in its logged-out form.
                loggedIn = false
                refreshItems()
                headerText = getString(R.string.epg_header)
                // The header is expected at position 0, so only that row is redrawn to show the
                // new text.
                notifyItemChanged(0)
            }

            channelViewModel.run {
                // the header row first, then the channels in place of the loader (ChannelListFragmentConsumer kind 4)
                channelItems.observe(viewLifecycleOwner, Observer { ChannelListFragmentConsumer(this@ChannelListFragment, 4)(it) })

                categories.observe(viewLifecycleOwner, Observer {
                    // Each category emission replaces the adapter's filter, and the rows are
                    // rebuilt right away to apply it.
                    channelAdapter.filter = it
                    channelAdapter.refreshItems()
                })
            }

            backButton.setBackgroundResource(
                when {
                    // Chosen by DeviceConfig's tablet-layout flag, which is separate from the
                    // is_horizontal_fragment_layout resource that sets the column count.
                    DeviceConfig.isTabletLayout -> R.drawable.bg_button_back
                    else -> R.drawable.bg_button_back_mobile
                }
            )
        }
    }

    /**
     * Builds a new GridLayoutManager only when the current manager is not a grid or has a
     * different count. Going from 5 to 8 on rotation replaces it, but a repeated reading of 8
     * keeps the existing manager and its scroll position. Needs a live binding.
     */
    fun updateSpanCount(spanCount: Int) =
        with(binding!!.recycler as RecyclerView) {
            val isValidSpanCount = (layoutManager as? GridLayoutManager)
                ?.spanCount
                ?.let { it == spanCount }
                ?: false
            if (!isValidSpanCount) {
                layoutManager = GridLayoutManager(this@ChannelListFragment.context, spanCount).apply {
                    // The lookup gets the same span count as the grid, so span sizes and columns
                    // match.
                    spanSizeLookup = AccountSpanSizeLookup(spanCount, 1, this@ChannelListFragment)
                }
            }
        }
}
