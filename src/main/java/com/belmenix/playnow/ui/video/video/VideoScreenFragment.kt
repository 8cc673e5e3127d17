/*
 * Shows the video module screen: a toolbar over a RecyclerView filled by a SectionedScreenAdapter,
 * with a loader and an error view around it. onViewCreated wires things in order: it builds the
 * loader controller, observes the shared rental keys and the vouchers, sets the adapter callbacks,
 * installs the list, observes the combined and visible sections, then refreshes the data sources
 * and shows loading. The view binding exists only between onCreateView and onDestroyView. A
 * purchase click opens a dialog on the child fragment manager.
 */
package com.belmenix.playnow.ui.video.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.ScreenMeasurable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.actions.ItemActionHandler
import app.binding.ActivatePacketBinding
import app.cache.holder.DeviceConfig
import app.datasource.DataSource
import app.items.SectionedScreenAdapter
import app.tv.ui.LastItemVisibleListener
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.RentalViewModel
import app.tv.ui.StateViewController
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import com.belmenix.playnow.ui.tv.tv.ObserverDelegate
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import java.util.concurrent.ScheduledExecutorService
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.qualifier

class VideoScreenFragment : Fragment(), ScreenMeasurable {

    companion object

    /**
     * Assigned in onViewCreated; because it is lateinit, reading it before then throws.
     */
    internal lateinit var loaderIndicator: LoaderIndicatorController

    private var binding: ActivatePacketBinding? = null

    /**
     * Built when the fragment is constructed, so the Koin lookups run before any view exists; the
     * adapter outlives each view and is detached in onDestroyView.
     */
    val contentAdapter = SectionedScreenAdapter(
        scheduler = get<ScheduledExecutorService>(),
        contextualInfo = get<DataSource>(qualifier("ex_upc_contextual_info")).liveData,
        ndcaStore = get(qualifier("ndca_contextual_info")),
        packetsActiveChecker = VideoScreenProviders(this, 0)
    )

    override fun getScreenMeasurementParams() = emptyMap<String, Any>()

    val viewModel by viewModel<VideoScreenViewModel>()
    private val sharedViewModel by sharedViewModel<RentalViewModel>()
    private val voucherViewModel by sharedViewModel<VoucherViewModel>()

    private val state by lazy(VideoScreenProviders(this, 1))
    /**
     * The lazy value is computed on first read, and the cast throws if it is not a String.
     */
    internal val myLobbyTab: String get() = state as String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivatePacketBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Detaching the adapter before the view goes away keeps the long-lived contentAdapter from
        // holding on to the destroyed RecyclerView.
        binding?.recycler?.adapter = null
        super.onDestroyView()
        // Cleared only after super returns; from then on, the !! reads of binding throw until
        // onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.apply {
            // Must be assigned before the showLoading call at the end of this block.
            loaderIndicator = LoaderIndicatorController(
                progressFrame.progressCircle,
                StateViewController(
                    recycler,
                    errorLayout.errorText,
                    DeviceConfig.isTablet(requireContext()), 4
                ),
                null
            )
            sharedViewModel.keyObserver.observe(
                viewLifecycleOwner,
                ObserverDelegate(8, VideoScreenActions(this@VideoScreenFragment, 2))
            )

            toolbar.navigationIcon = null
            toolbarTitle.text = getString(R.string.module_title_video)
            // Clearing happens before the observe call, so the shared voucher model is reset
            // before this screen subscribes to it.
            voucherViewModel.clear()
            voucherViewModel.vouchersLiveData.observe(
                viewLifecycleOwner,
                ObserverDelegate(8, VideoSectionsMapper(this@VideoScreenFragment, voucherViewModel, 2))
            )

            contentAdapter.onErrorClick = VideoScreenActions(this@VideoScreenFragment, 3)
            contentAdapter.notifyChanged()

            contentAdapter.onSectionClick = VideoScreenActions(this@VideoScreenFragment, 4)
            contentAdapter.notifyChanged()

            contentAdapter.onLoadMore = VideoScreenActions(this@VideoScreenFragment, 5)
            contentAdapter.notifyChanged()

            contentAdapter.onPurchaseClick = this@VideoScreenFragment::showPurchaseDialogFragment
            contentAdapter.notifyChanged()

            contentAdapter.onActionClick = ItemActionHandler(15, this@VideoScreenFragment)
            contentAdapter.notifyChanged()

            recycler.layoutManager = LinearLayoutManager(recycler.context)
            recycler.adapter = contentAdapter
            (recycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            recycler.addOnScrollListener(
                LastItemVisibleListener(VideoScreenActions(this@VideoScreenFragment, 6))
            )
            // Both section observers use viewLifecycleOwner, so they stop when the view is
            // destroyed and are registered again on the next onViewCreated.
            viewModel.combinedSections.observe(
                viewLifecycleOwner,
                ObserverDelegate(8, VideoSectionsMapper(this@VideoScreenFragment, viewModel, 0))
            )
            viewModel.visibleSections.observe(
                viewLifecycleOwner,
                ObserverDelegate(8, VideoScreenActions(this@VideoScreenFragment, 0))
            )

            // User-bound content is only loaded for a logged-in user, the rest always
            if (viewModel.userSession.isLoggedIn()) {
                viewModel.userProductsSource.refresh()
            }
            // These sources refresh on every view creation, so returning to the screen loads the
            // sections, the first repository page and each per-section product source again.
            viewModel.sectionsSource.refresh()
            viewModel.sectionsRepository.loadPage()
            for (source in viewModel.sectionProductSources.getSources()) {
                source.refresh()
            }
            // Loading is shown after the refresh calls are started; the results reach the screen
            // through the observers registered above.
            loaderIndicator.showLoading()
        }
    }

    /** The profile changed: the shared rentals are loaded again. */
    fun clearSharedViewModel() = sharedViewModel.refresh()

    private fun showPurchaseDialogFragment(productDigest: ProductDigest) {
        // No dialog opens when schedules is null or when selectItemToBeRented returns null.
        productDigest.schedules?.selectItemToBeRented()?.let { schedule ->
            ProductPurchaseDialogFragment.newInstance(
                EntityType.TVOD,
                productDigest.entityId,
                schedule.id,
                productDigest,
                VideoScreenActions(this, 1)
            ).show(childFragmentManager, null)
        }
    }
}
