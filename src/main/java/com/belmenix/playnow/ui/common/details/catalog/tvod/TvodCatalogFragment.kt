/*
 * Shows a catalog grid whose adapter keeps a header at position 0, another row at position 1 and
 * category items from position 2, fed by a fragment-scoped catalog view model and an
 * activity-scoped voucher view model. onViewCreated builds the loader, refreshes the category
 * source, wires the toolbar and adapter listeners and observes LiveData with the view's lifecycle.
 * Sorting goes through updateSorting, which posts the order and sort to the view model. The grid's
 * span count is set by setColumnCount and set again on resume. The binding exists only between
 * onCreateView and onDestroyView, and both onViewCreated and setColumnCount need it.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.ActivatePacketBinding
import app.cache.holder.DeviceConfig
import app.catalog.ToolbarMenuHelper
import app.multi.MiscUtils
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.RemainingItemsScrollListener
import app.tv.ui.StateViewController
import actions.IndexedActionListener
import com.bumptech.glide.load.data.k_2
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.dependency.LambdaDispatcher
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFunction
import com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserver
import com.belmenix.playnow.ui.tabs.ThrottledTabAction
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import java.util.concurrent.Executor
import org.koin.android.ext.android.getKoinScope

class TvodCatalogFragment : Fragment(), ScreenMeasurable {

    /**
     * Each lazy runs its supplier once, on first access, and casts the result; a supplier that
     * returns another type throws ClassCastException at that first access.
     */
    val lazyActivityHost = lazy { TvodCatalogSuppliers(1, this)() as Boolean }
    val lazyRecyclerHost = lazy { (TvodCatalogSuppliers(2, this)() as Number).toFloat() }
    val lazyViewHost = lazy { (TvodCatalogSuppliers(3, this)() as Number).toFloat() }

    /**
     * Built afresh on every call because measurementParams is a getter, so the map always carries
     * the current categorySlug.
     */
    override fun getScreenMeasurementParams() = measurementParams
    private val measurementParams: Map<String, String>
        get() = mapOf("categorySlug" to categorySlug)

    private val categorySlugDelegate = k_2<String>(3)
    var categorySlug: String by categorySlugDelegate
    /**
     * Created once in the initializer, so the same adapter outlives every view this fragment
     * creates and destroys.
     */
    @JvmField
    val adapter: TvodDigestAdapter
    /**
     * Zero means no count has been set yet; onResume skips it because GridLayoutManager rejects a
     * span count below 1.
     */
    var columnCount: Int = 0
    var pendingSpanCount: Int = 0

    /**
     * Assigned in onViewCreated; updateSorting reads it, so calling that earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loaderIndicator: LoaderIndicatorController
    private var binding: ActivatePacketBinding? = null

    /**
     * Stored in the activity's ViewModelStore, so one instance is shared with the activity's other
     * fragments and outlives this one.
     */
    private val sharedVoucherViewModel: Lazy<VoucherViewModel> =
        createViewModelLazy(
            VoucherViewModel::class,
            { requireActivity().viewModelStore },
            factoryProducer = {
                val factory =
                    MiscUtils.createViewModel(requireActivity(), VoucherViewModel::class, null, null, getKoinScope())
                factory
            }
        )

    /**
     * Stored in this fragment's own ViewModelStore, so it survives view recreation but not the
     * fragment.
     */
    private val catalogViewModelLazy: Lazy<TvodCatalogViewModel> =
        createViewModelLazy(
            TvodCatalogViewModel::class,
            { viewModelStore },
            factoryProducer = {
                val factory =
                    MiscUtils.createViewModel(this, TvodCatalogViewModel::class, null, null, getKoinScope())
                factory
            }
        )

    val catalogViewModel
        get() = catalogViewModelLazy.value

    init {
        // Resolved at construction, before any lifecycle callback runs.
        val executor = getKoinScope().get(Executor::class, null, null) as Executor
        adapter = TvodDigestAdapter(executor)
        // Selection starts empty.
        adapter.selectedIds = emptyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment itself is the owner here, so this observer stays active across view
        // recreation, unlike the view-owned observers added in onViewCreated.
        catalogViewModel.categories.observe(this, FunctionObserver(15, TvodCatalogCallback(3, this)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ActivatePacketBinding.inflate(inflater, container).also {
        binding = it
        // Added to each new root view, so each created view gets its own listener and none are
        // stacked on one view.
        it.root.addOnLayoutChangeListener(SpanCountLayoutListener(this))
    }.root

    override fun onDestroyView() {
        // The adapter lives as long as the fragment; detaching it here lets go of the destroyed
        // RecyclerView instead of keeping it reachable through the adapter.
        binding?.recycler?.adapter = null
        super.onDestroyView()
        // After this line, setColumnCount and any other binding!! access throw until a new view is
        // created.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The count is applied again on resume, and only when it is positive.
        if (columnCount > 0) {
            setColumnCount(columnCount)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Non-null here because onCreateView stored the binding just before this call.
        val binding = binding!!
        loaderIndicator = LoaderIndicatorController(
            binding.progressLayout.progressCircle,
            StateViewController(
                binding.recycler,
                binding.errorLayout.errorText,
                DeviceConfig.isTablet(requireContext()),
                4
            ),
            null
        )

        loaderIndicator.showLoading()

        catalogViewModel.categoryDataSource.refresh()
        // The shared instance may hold state from another screen, so it is cleared before this
        // view starts observing it.
        sharedVoucherViewModel.value.clear()
        sharedVoucherViewModel.value
            .vouchersLiveData
            .observe(this.getViewLifecycleOwner(), FunctionObserver(15, LambdaDispatcher(23,this@TvodCatalogFragment,sharedVoucherViewModel.value)))

        val toolbarMenuHelper = ToolbarMenuHelper(binding.toolbar, context)
        // If the fragment is not attached, context is null and the title becomes null.
        toolbarMenuHelper.menuItem.title = context?.getString(R.string.tvod_tab)
        binding.toolbar
            .setNavigationOnClickListener(IndexedActionListener(TvodCatalogSuppliers(4, this@TvodCatalogFragment), 8))
        binding.toolbar.setOnMenuItemClickListener(CatalogMenuClickListener(ThrottledTabAction(TvodCatalogSuppliers(0, this@TvodCatalogFragment))))
        binding.title.text = getString(R.string.tvod_feature_description)

        adapter.onSelectedCategoryListener = TvodCatalogCallback(4, this@TvodCatalogFragment)
        adapter.notifyItemChanged(1)
        adapter.onCategoryListener = TvodCatalogCallback(5, this@TvodCatalogFragment)
        adapter.notifyItemRangeChanged(2, adapter.getCurrentItems().size);
        adapter.headerText = getString(R.string.tvod_feature_description)
        adapter.notifyItemChanged(0)

        binding.recycler.adapter = adapter
        binding.recycler.addOnScrollListener(RemainingItemsScrollListener(TvodCatalogCallback(0, this)))
        val itemAnimator = binding.recycler.itemAnimator
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        catalogViewModel.let { viewModel ->
            viewModel.categories
                .observe(viewLifecycleOwner, FunctionObserver(15, TvodCatalogCallback(1, this)))

            viewModel.selectedCategory
                .observe(viewLifecycleOwner, FunctionObserver(15, TvodCatalogCallback(2, this)))

            viewModel.catalogPage
                .observe(viewLifecycleOwner, FunctionObserver(15, LambdaDispatcher(22,this,viewModel)))

            viewModel.errors.observe(viewLifecycleOwner, FunctionObserver(15, RecordFunction(25)))
        }
    }

    companion object {
        /**
         * Shows the loader, then posts the order before the sort. postValue hands each value to
         * the main thread later, so observers see neither new value during this call. Needs
         * loaderIndicator, so it works only after onViewCreated.
         */
        @JvmStatic
        fun updateSorting(fragment: TvodCatalogFragment, sortType: SortType, orderType: OrderType) {
            val viewModel = fragment.catalogViewModel
            fragment.loaderIndicator.showLoading()
            viewModel.selectedOrder.postValue(orderType)
            viewModel.selectedSort.postValue(sortType)
        }
    }

    /** A sort picked in the sort sheet, with its order: titles A to Z, the others newest or best first. */
    fun setSortAndOrder(sort: SortType) = updateSorting(this, sort, if (sort == SortType.TITLE) OrderType.ASC else OrderType.DESC)

    // Replaces the grid layout manager only when the span count actually changes
    @JvmName("applyColumnCount")
    fun setColumnCount(columnCount: Int) {
        val binding = binding!!
        val currentlyManaged = (binding.recycler.layoutManager as? GridLayoutManager)
            ?.spanCount

        // currentlyManaged is null when there is no layout manager or it is not a grid. For
        // example, a grid of 3 asked for 3 is kept, and asked for 4 it is replaced.
        if (currentlyManaged == null || currentlyManaged != columnCount) {
            val layoutManager = GridLayoutManager(context, columnCount)
            layoutManager.spanSizeLookup = TvodCatalogSpanSizeLookup(columnCount, this)
            this.binding!!.recycler.setLayoutManager(layoutManager)
        }
    }
}
