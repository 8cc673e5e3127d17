/*
 * Builds the TV screen: it inflates a layout, checks its child views and holds them in a binding,
 * then connects the adapter's click callbacks to navigation and feeds the adapter from view-model
 * LiveData. onCreateView must run before onViewCreated, which reads the binding through non-null
 * assertions. onDestroyView stops the once-a-minute refresh executor started in onViewCreated and
 * clears the binding. Each adapter callback wraps its value in a TVScreenItem and passes it to a
 * private handler, and most handlers hand on the navigator from findNavigator.
 */
package com.belmenix.playnow.ui.tv.tv

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import app.binding.ConfirmationBinding
import app.binding.ErrorLayoutBinding
import app.binding.FrameBinding
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import errors.ErrorHandler
import app.datasource.DataSource
import app.callbacks3.FavouriteLiveViewModel
import app.multi.MiscUtils
import app.livedata.toMediator
import app.talvovex.NdcaStore
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.RentalViewModel
import app.tv.ui.StateViewController
import com.belmenix.common.util.concurrent.NamedThreadFactory
import device.isTv
import livedata.asLiveData
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Reports an empty map from getScreenMeasurementParams.
 */
class TvScreenFragment : Fragment(), ScreenMeasurable {

    /**
     * Scoped to this fragment. It supplies the lives, EPG, filter and category data sources.
     */
    val tvViewModel: TvViewModel by viewModel()

    /**
     * Koin's sharedViewModel comes from the host activity's scope, so rental dialog state outlives
     * this fragment.
     */
    private val sharedViewModel: RentalViewModel by sharedViewModel()

    private val subscriberViewModel: FavouriteLiveViewModel by sharedViewModel()

    /**
     * Built when the fragment is constructed and held by the fragment, not the view, so the same
     * adapter is attached again each time the view is recreated. Koin's get resolves the executor
     * and the two named dependencies.
     */
    internal val adapter: TvScreenAdapter = TvScreenAdapter(
        get<Executor>(),
        get<DataSource>(named("ex_upc_contextual_info")).data.asLiveData(),
        get<NdcaStore>(named("ndca_contextual_info")),
    )

    /**
     * Assigned only in onViewCreated. Reading it in onDestroyView before that has happened throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var updateExecutor: ScheduledExecutorService

    private var loader: LoaderIndicatorController? = null
    /**
     * Throws NullPointerException if read before onViewCreated has set loader.
     */
    internal val loaderIndicator: LoaderIndicatorController get() = loader!!

    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! read in onViewCreated
     * depends on that order.
     */
    private var binding: ConfirmationBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tv_screen_frag, container, false)
        // Look up every required child view; the first missing one is reported by its id
        var id = 2131362051
        // Each level assigns id before its lookup, so on failure id holds the first view not
        // found. If the recycler lookup returns null, id still holds the value assigned just
        // before it.
        if (ViewBindings.findChildViewById<TextView>(view, 2131362051) != null) {
            val root = view as CoordinatorLayout
            id = 2131362401
            val loadingView = ViewBindings.findChildViewById<View>(view, 2131362401)
            if (loadingView != null) {
                val loadingLayout = loadingView as FrameLayout
                // The loading FrameLayout is both the root and the content of its binding.
                val frameBinding = FrameBinding(loadingLayout, loadingLayout, 0)
                id = 2131362402
                if (ViewBindings.findChildViewById<TextView>(view, 2131362402) != null) {
                    id = 2131362403
                    val errorView = ViewBindings.findChildViewById<TextView>(view, 2131362403)
                    if (errorView != null) {
                        val errorBinding = ErrorLayoutBinding(errorView, errorView, 1)
                        id = 2131362404
                        if (ViewBindings.findChildViewById<FrameLayout>(view, 2131362404) != null) {
                            id = 2131362895
                            val recycler = ViewBindings.findChildViewById<RecyclerView>(view, 2131362895)
                            if (recycler != null) {
                                id = 2131363122
                                val toolbar = ViewBindings.findChildViewById<Toolbar>(view, 2131363122)
                                if (toolbar != null) {
                                    id = 2131363124
                                    val title = ViewBindings.findChildViewById<TextView>(view, 2131363124)
                                    if (title != null) {
                                        // This is the only path that returns, and it is reached
                                        // only when every lookup succeeded.
                                        binding = ConfirmationBinding(root, frameBinding, errorBinding, recycler, toolbar, title, 6)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into a readable name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further scheduled refreshTitles runs. onViewCreated creates a fresh executor for
        // the next view.
        updateExecutor.shutdown()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loading state is shown at once, before any data arrives. StateViewController gets
        // the recycler, the error text and whether the device is a TV.
        loader = LoaderIndicatorController(
            (binding!!.frame as FrameBinding).dataLoadingLayout,
            StateViewController(
                binding!!.recycler as RecyclerView,
                (binding!!.error as ErrorLayoutBinding).errorText,
                requireContext().isTv(),
                4,
            ),
            null,
        ).apply { showLoading() }

        tvViewModel.categoryLiveResolver.apply {
            // Both sources are refreshed every time the view is created, so coming back to the
            // screen reloads them.
            allLivesDataSource.refresh()
            liveCategoriesDataSource.refresh()
        }

        sharedViewModel.dialogLive.observe(viewLifecycleOwner) { state ->
            state?.apply {
                // A failed purchase result is passed to the activity only if the activity
                // implements ErrorHandler; otherwise the error is dropped.
                val dialog = ProductPurchaseDialogFragment.newInstance(this) { result -> result.exceptionOrNull()?.let { (activity as? ErrorHandler)?.handleError(it) } }
                // newInstance may return null, in which case no dialog appears, but cancel still
                // runs on the next line.
                dialog?.show(parentFragmentManager, null)
                sharedViewModel.cancel()
            }
        }
        sharedViewModel.keyObserver.observe(viewLifecycleOwner, ObserverDelegate(0, TvScreenCallback(this, 0)))

        subscriberViewModel.refresh()

        (binding!!.toolbar as Toolbar).navigationIcon = null

        val string = getString(R.string.tv_screen_title)
        binding!!.title.text = string

        with(binding!!.recycler as RecyclerView) {
            val context = this.context
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // Each callback change rebinds the rows that use it
            adapter = this@TvScreenFragment.adapter.apply {
                // Read once from the current value rather than observed, so later subscriber
                // changes do not reach the adapter here.
                subscriber = subscriberViewModel.subscriber.value
                notifyItemChanged(2)
                onFilterSelected = this@TvScreenFragment::onFilterSelected
                notifyItemChanged(1)
                onHeaderClick = { this@TvScreenFragment.onHeaderClick(TVScreenItem.EpgPreview.Section(TvScreenAction(this@TvScreenFragment, 3))) }
                notifyItemChanged(3)
                onItemAction = { this@TvScreenFragment.onItemAction(TVScreenItem.EpgPreview(it)) }
                notifyItemChanged(3)
                onEpgItemClick = { onEpgItemClicked(TVScreenItem.EpgItem(it)) }
                // Rebinds from position 5 for as many positions as currentList holds. With 10
                // lives, positions 5 to 14 are rebound.
                notifyItemRangeChanged(5, currentList.size)
                onLiveClick = { onLiveClicked(TVScreenItem.LiveItem(it, findNavigator())) }
                notifyItemRangeChanged(5, currentList.size)
                onLiveLongClick = { onLiveLongClicked(TVScreenItem.LiveItem(it, findNavigator())) }
                notifyItemRangeChanged(5, currentList.size)
                onLiveAction = { this@TvScreenFragment.onLiveAction(TVScreenItem.LiveItem(it, findNavigator())) }
                notifyItemRangeChanged(5, currentList.size)
                onOpenClick = { this@TvScreenFragment.onOpenClick(TVScreenItem.OpenPreview(TvScreenAction(this@TvScreenFragment, 0))) }
                notifyItemChanged(4)
                // Only ComplexEpg entries of the bound item are kept before the image is bound
                // from the EPG data source.
                onEpgBound = { this@TvScreenFragment.onEpgBound(TVScreenItem.EpgPreviewWithImage(it.live, it.epgs.filterIsInstance<ComplexEpg>())) }
                // Uses the first element of currentList, not the card clicked. An empty list makes
                // the click do nothing.
                onCardClick = { currentList.firstOrNull()?.let { this@TvScreenFragment.onCardClick(TVScreenItem.EpgPreviewWithImage(it.live, it.epgs.filterIsInstance<ComplexEpg>())) } }
                notifyItemChanged(2)
                title = getString(R.string.tv_screen_title)
                notifyItemChanged(0)
            }
            (itemAnimator as? SimpleItemAnimator)?.apply {
                // With change animations off, the frequent notifyItemChanged calls rebind rows
                // without a cross-fade.
                supportsChangeAnimations = false
            }
        }

        tvViewModel.apply {
            // EPG is loaded only for lives whose id is not yet in epgDataSource.items, so a
            // repeated emission does not reload channels that are already known.
            livesState.observe(viewLifecycleOwner) { lives -> (lives as List<*>?)?.filterIsInstance<SpecLiveDigest>()?.filter { it.id !in epgDataSource.items }?.forEach { epgDataSource.load(it.id) } }
            // A null emission becomes an empty list, and elements that are not LiveItem are
            // dropped.
            visibleChannels.observe(viewLifecycleOwner) { adapter.currentList = (it as List<*>?).orEmpty().filterIsInstance<LiveItem>() }
            epgOnNow.observe(viewLifecycleOwner) { adapter.epgItems = it }
            // toMediator wraps the categories state before observing it. Non-ObreVo entries are
            // filtered out, and null becomes an empty list.
            categoriesState.toMediator().observe(viewLifecycleOwner) { adapter.filters = (it as List<*>?).orEmpty().filterIsInstance<ObreVo>() }
            selectedFilter.observe(viewLifecycleOwner) { adapter.selectedLive = it as ObreVo? }
        }

        updateExecutor = Executors.newSingleThreadScheduledExecutor(
            NamedThreadFactory("TvScreenFragment.Update"),
        ).apply {
            // The initial delay is 0, so the first refresh runs immediately and then every minute
            // on the single named thread.
            scheduleAtFixedRate(
                Runnable { refreshTitles() },
                0L,
                1L,
                TimeUnit.MINUTES,
            )
        }

        val favouriteViewModel = subscriberViewModel
        favouriteViewModel.switchedFavouriteLives.observe(viewLifecycleOwner) {
            // When favourites change, the filter and title rows are bound again; the lists follow
            // their sources.
            adapter.notifyItemRangeChanged(0, 2)
        }
    }

    // Called from the update executor once a minute
    private fun refreshTitles() {
        // Posts to the view's thread because the executor thread must not touch the adapter. Once
        // the view is gone, view is null and nothing is posted.
        view?.post { adapter.notifyDataSetChanged() }
    }

    private fun onHeaderClick(preview: TVScreenItem.EpgPreview.Section) {
        // The navigator may be null when no parent implements TvScreenNavigator, and it is passed
        // on as is.
        preview.showHeaderPicker(findNavigator())
    }

    private fun onItemAction(item: TVScreenItem.EpgPreview) {
        item.openEpg(findNavigator(), false)
    }

    private fun onEpgItemClicked(item: TVScreenItem.EpgItem) {
        item.openEpg(findNavigator(), false)
    }

    private fun onLiveClicked(live: TVScreenItem.LiveItem) {
        // The navigator was already captured when the adapter callback built this item.
        live.run()
    }

    private fun onLiveLongClicked(live: TVScreenItem.LiveItem) {
        // A long press passes true to openEpg, while onLiveAction passes false for the same item
        // type.
        live.openEpg(findNavigator(), true)
    }

    private fun onLiveAction(live: TVScreenItem.LiveItem) {
        live.openEpg(findNavigator(), false)
    }

    private fun onFilterSelected(selection: ObreVo) {
        tvViewModel.onFilterSelected(selection)
    }

    fun findNavigator(): UiMarker.TvScreenNavigator? =
        MiscUtils.parentChain(this).mapNotNull { it as? UiMarker.TvScreenNavigator }.firstOrNull()

    private fun onOpenClick(preview: TVScreenItem.OpenPreview) {
        preview.open()
    }

    private fun onEpgBound(preview: TVScreenItem.EpgPreviewWithImage) {
        preview.bindImage(tvViewModel.epgDataSource)
    }

    private fun onCardClick(preview: TVScreenItem.EpgPreviewWithImage) {
        preview.openEpg(findNavigator(), true)
    }

    override fun getScreenMeasurementParams(): Map<*, *> =
        emptyMap<String, Any>()

    companion object
}
