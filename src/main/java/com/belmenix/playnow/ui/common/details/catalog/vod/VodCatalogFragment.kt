/*
 * Shows a video-on-demand catalog as a two-column grid, where one adapter holds a header at
 * position 0, a category filter row at position 1 and catalog items from position 2. onViewCreated
 * sets up the toolbar, adapter and RecyclerView, then observes the view model's categories,
 * selected category and catalog pages and passes each to the adapter. A category picked in the
 * filter row, or the slug argument, goes to viewModel.selectCategory. A sort picked in the bottom
 * sheet goes through applySort into the view model's order and sort.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import kotlin.String
import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.VodCatalogFragmentBinding
import app.catalog.ToolbarMenuHelper
import app.multi.MiscUtils
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.RemainingItemsScrollListener
import app.tv.ui.StateViewController
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.ui.tabs.ThrottledTabAction
import java.util.concurrent.Executor
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VodCatalogFragment : Fragment(), ScreenMeasurable {
    override fun getScreenMeasurementParams(): Map<MeasurementParam, String> = emptyMap()

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! reads are valid only while the
     * view exists.
     */
    private var binding: VodCatalogFragmentBinding? = null
    /**
     * Built in onViewCreated, so calling applySort before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loaderIndicator: LoaderIndicatorController

    /**
     * Read only when viewModel is first resolved, as its Koin parameter, so it must be set before
     * viewModel is first used.
     */
    var categoryType: Category.Type? by coil.network.d_2(4)

    var categorySlug: String? by com.bumptech.glide.c_2(4)

    /**
     * Both the bottom sheet (through ::applySort) and setSortAndOrder end here, and the loading
     * state is shown before the new order and sort are written.
     */
    internal fun applySort(sort: SortType, order: OrderType) {
        with(viewModel) {
            loaderIndicator.showLoading()
            orderTypeLiveData.update(order)
            sortTypeLiveData.update(sort)
        }
    }

    /** A sort picked in the sort sheet: titles A to Z, everything else newest or best first. */
    fun setSortAndOrder(sort: SortType) = applySort(sort, if (sort == SortType.TITLE) OrderType.ASC else OrderType.DESC)

    /**
     * Resolved lazily with categoryType as its parameter.
     */
    val viewModel: VodCatalogViewModel by viewModel { parametersOf(categoryType) }

    companion object

    /**
     * Lives as long as the fragment, not the view, which is why onDestroyView detaches it from the
     * recycler.
     */
    @JvmField internal val adapter = VodDigestAdapter(get<Executor>())

    val pageSize = 12

    private val spanSizeLookup = VodCatalogSpanSizeLookup(this)

    /**
     * Gives the sheet a reference to applySort and the sort that is currently selected.
     */
    private fun showCatalogBottomSheetFragment() {
        CatalogBottomSheetFragment(::applySort, viewModel.sortTypeLiveData.value).show(childFragmentManager, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = VodCatalogFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Runs before super and before binding is cleared, so the RecyclerView lets go of the
        // longer-lived adapter.
        binding?.recycler?.adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Passed with every catalog page to adapter.submitCatalog.
        val isExpanded = resources.getBoolean(R.bool.is_expanded)
        loaderIndicator = LoaderIndicatorController(
            loadingIndicator = binding!!.progressLayout.progressCircle,
            displayData = StateViewController(
                view = binding!!.recycler,
                errorMessage = binding!!.errorLayout.errorText,
                isPad = MiscUtils.isDualPane(requireContext()),
            ),
            emptyViewMessage = binding!!.emptyLayout.errorText,
        )

        val toolbar = binding!!.toolbar
        val context = this.context
        // If context is null, the title is set to null.
        val menuItem: MenuItem = ToolbarMenuHelper(toolbar, context).menuItem
        menuItem.title = context?.getString(R.string.packet_catalog_action_search)
        toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        // Menu clicks open the sort sheet, wrapped in ThrottledTabAction.
        toolbar.setOnMenuItemClickListener(VodCatalogMenuListener(ThrottledTabAction { showCatalogBottomSheetFragment() }))
        binding!!.title.text = getString(R.string.vod_catalog_library)
        // Each adapter field is followed by a notify for its slot: 1 for the filter row, 2 onward
        // for items, 0 for the header.
        adapter.run {
            onSelectedCategoryListener = { viewModel.selectCategory(it.slug) }
            notifyItemChanged(1)
            onCategoryListener = VodCatalogCallback(this@VodCatalogFragment, 1)
            notifyItemRangeChanged(2, getCurrentItems().size)
            headerText = getString(R.string.vod_catalog_library)
            notifyItemChanged(0)
        }
        binding!!.recycler.run {
            // The grid has two spans, and spanSizeLookup gives each position its width.
            layoutManager = GridLayoutManager(context, 2).also {
                it.spanSizeLookup = spanSizeLookup
            }
            adapter = this@VodCatalogFragment.adapter
            // Scrolling near the end asks the view model for the next page.
            addOnScrollListener(
                RemainingItemsScrollListener {
                    viewModel.requestMoreItems()
                },
            )
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        with(viewModel) {
            categoriesLiveData.observe(viewLifecycleOwner) { categories ->
                attachFiltersAndRequestCategories(categories)
            }
            categoryLiveData.observe(viewLifecycleOwner) { category ->
                adapter.selectedCategory = category
                adapter.notifyItemChanged(1)
            }
            catalogPagingLiveData.observe(viewLifecycleOwner) { catalog ->
                adapter.submitCatalog(catalog, isExpanded)
                // A null or empty page shows the empty message, and any other page shows the list.
                if ((catalog as List<*>?).isNullOrEmpty()) loaderIndicator.showEmpty() else loaderIndicator.showContent()
            }
            loadingStateLiveData.observe(viewLifecycleOwner) { }
            categoryDataSource.ensureValue()
            // Without a slug argument the default catalog category is opened
            selectCategory(this@VodCatalogFragment.categorySlug ?: "live-Wszystkie")
        }
        // LiveData delivers only once the view lifecycle is started, after this method returns, so
        // this loading state comes first and the catalog observer replaces it.
        loaderIndicator.showLoading()
    }

    /** The categories as the filter row of the catalog. */
    private fun attachFiltersAndRequestCategories(categories: Any?) {
        // Anything in the list that is not a Category is dropped, and null categories leave the
        // filter row with null.
        adapter.categories = (categories as List<*>?)?.filterIsInstance<Category>()
        adapter.notifyItemChanged(1)
    }
}
