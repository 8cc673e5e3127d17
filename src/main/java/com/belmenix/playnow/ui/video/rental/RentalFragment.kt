/*
 * Shows a titled list screen whose recycler is fed by RentalViewModel, with a loader controller
 * covering loading, error and retry. onCreateView inflates and keeps the binding, onViewCreated
 * wires the loader, adapter callbacks and observers and then starts the three loads, and
 * onDestroyView detaches the adapter and drops the binding. A voucher arriving in the shared
 * VoucherViewModel, or the toolbar's navigation button, calls handleBack on the nearest
 * PlaybackTabs ancestor. Section updates, errors and click events are passed to
 * RentalFragmentHandler.
 */
package com.belmenix.playnow.ui.video.rental

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.util.LoggingDataSourceErrorIndicator
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import app.binding.ActivatePacketBinding
import app.cache.holder.DeviceConfig
import app.multi.parentChain
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.PlaybackTabs
import app.tv.ui.StateViewController
import java.util.concurrent.Executor

class RentalFragment : Fragment(), ScreenMeasurable {

    override fun getScreenMeasurementParams() = measurementParams
    private val measurementParams: Map<String, Any>
        get() = emptyMap()

    var binding: ActivatePacketBinding? = null
    private val voucherViewModel by sharedViewModel<VoucherViewModel>()
    val rentalViewModel by viewModel<RentalViewModel>()

    /**
     * Built once per fragment with an injected Executor, so it outlives each view and must be
     * detached from the recycler in onDestroyView.
     */
    val adapter = RentalAdapter(get<Executor>())
    lateinit var loaderIndicator: LoaderIndicatorController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View =
        ActivatePacketBinding.inflate(inflater, container).apply { binding = this }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recycler?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        // Reset before the observer below attaches, so the screen starts from the shared view
        // model's cleared state.
        voucherViewModel.clear()

        with(voucherViewModel) {
            vouchersLiveData.observe(viewLifecycleOwner) { voucher ->
                if (voucher != null) {
                    // Clearing before going back keeps the same voucher from triggering this
                    // again.
                    clear()
                    findPlaybackTabs()?.handleBack()
                }
            }
        }

        // binding is assigned in onCreateView, which runs before onViewCreated, so it is non-null
        // here.
        with(binding!!) {
            loaderIndicator = LoaderIndicatorController(
                progressLayout.progressCircle,
                LoggingDataSourceErrorIndicator(
                    StateViewController(
                        recycler,
                        errorLayout.errorText,
                        DeviceConfig.isAnimated(requireContext()),
                        4
                    )
                ),
                null
            ).apply {
                // Retry reloads the same three sources as the initial load and shows the spinner
                // again.
                setRetryAction {
                    rentalViewModel.run {
                        playKinoSectionSource.refresh()
                        dataSource.reload()
                        rentalSource.refresh()
                    }
                    showLoading()
                }
            }
        }

        binding!!.toolbar.run {
            setNavigationOnClickListener {
                findPlaybackTabs()?.handleBack()
            }
        }

        binding!!.title.text = getString(R.string.VOD_ADULT_MIM)

        // Setting each listener except defaultListener refreshes the adapter
        adapter.apply {
            onProductClick = { rentalViewModel.onItemClick(it) }
            onItemClick = { rentalViewModel.onItemClick(it) }
            onSecondaryClick = { rentalViewModel.onSecondaryIconClick(it) }
            defaultListener = { rentalViewModel.onItemClick(it) }
            onTitleClick = { rentalViewModel.onPlayTvClick(it) }
            onSeeAllClick = { rentalViewModel.onSeeAllClick(it) }
            onBannerClick = { rentalViewModel.onBannerClick(it) }
        }

        with(binding!!.recycler) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RentalFragment.adapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        with(rentalViewModel) {
            combinedLive.observe(viewLifecycleOwner) { adapter.items = it }
            filterLive.observe(viewLifecycleOwner) { adapter.filters = it }
            sectionsLive.observe(viewLifecycleOwner) { adapter.sections = it }
            sections.observe(viewLifecycleOwner) { RentalFragmentHandler(this@RentalFragment, 4)(it) }
            // Null errors are ignored, so only real errors reach the handler.
            errors.observe(viewLifecycleOwner) { if (it != null) RentalFragmentHandler(this@RentalFragment, 5)(it) }
            clickEvents.observe(viewLifecycleOwner) { event ->
                event?.let { (kind, arg) -> clickEvents.value = null; RentalFragmentHandler(this@RentalFragment, kind)(arg) }
            }
            playKinoSectionSource.refresh()
            dataSource.reload()
            rentalSource.refresh()
        }
        // The loader is shown after all three loads have been started.
        loaderIndicator.showLoading()
    }

    /**
     * Returns the first PlaybackTabs among the ancestors, or null, in which case back actions do
     * nothing.
     */
    fun findPlaybackTabs(): PlaybackTabs? =
        parentChain().filterIsInstance<PlaybackTabs>().firstOrNull()

    companion object
}
