/*
 * Shows the account's voucher promotions as a list with a header, and each voucher shows its
 * products. A view model shared with the activity supplies the data through four LiveData streams:
 * the promotions, a loading flag, the vouchers with their products, and errors. The observers use
 * these streams to choose between the loading, empty, content and error screens. A tapped product
 * is sent to the nearest PlaybackTabs among the parent fragments. The view model is cleared before
 * any observer is attached.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.voucher

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import com.belmenix.playnow.api.v2.common.dto.Promotion
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.ScreenMeasurable
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.account.AccountBaseFragment
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import app.diff.ItemDiffCallback
import navigation.selectProduct
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.tv.ui.PlaybackTabs
import app.multi.MiscUtils.Companion.parentChain
import java.util.concurrent.Executor

/**
 * Fragment that displays the subscriber's voucher promotions.
 */
internal class VoucherPromotionsFragment :
    AccountBaseFragment(), ScreenMeasurable {

    /**
     * Koin's sharedViewModel scopes this to the activity, so its state outlives this fragment's
     * view.
     */
    private val viewModel: VoucherViewModel by sharedViewModel()

    private val selectedIds = arrayListOf<Long>()



    override fun getScreenMeasurementParams(): Map<String, Any>
        = mapOf()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.clear()
        // Starts on the content screen, and the loading observer switches away from it when
        // loading is true.
        loaderIndicator.showContent()
        binding!!.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        // Koin supplies this executor, and the differ works out list diffs on it instead of the
        // main thread.
        val backgroundExecutor: Executor = get()
        val productsAdapter = VoucherPromotionsListAdapter(
            AsyncDifferConfig.Builder<VoucherWithProducts>(ItemDiffCallback() as DiffUtil.ItemCallback<VoucherWithProducts>)
                .setBackgroundThreadExecutor(backgroundExecutor)
                .build()
        )
        // Each header setter calls notifyItemChanged on position 0.
        productsAdapter.iconRes = R.drawable.token
        productsAdapter.title = resources.getString(R.string.activate_packet_promotions)

        // Opens the picked product in the nearest parent playback tabs, if any
        productsAdapter.listener = { product ->
            parentChain().filterIsInstance<PlaybackTabs>().firstOrNull()?.selectProduct(product)
        }

        binding!!.recycler.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = productsAdapter
        }

        // Promotion product ids arrive as strings and are changed to Long. Strings that are not
        // numbers are dropped, so "42" becomes 42 and "x1" is skipped. The current vouchers list
        // is then submitted again to pair with the new ids.
        viewModel.vouchersLiveData.observe(viewLifecycleOwner) { promotedIds ->
            productsAdapter.promotedIds = VoucherViewModel.collectProductIds(promotedIds as List<Promotion>?).mapNotNull(String::toLongOrNull)
            productsAdapter.submitList(viewModel.vouchersWithProducts.value)
        }

        // Any value other than true, null included, takes the else branch. It shows the empty
        // screen only when no vouchers are loaded and otherwise leaves the screen as it is.
        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) {
                loaderIndicator.showLoading()
            } else if (viewModel.vouchersWithProducts.value.isNullOrEmpty()) {
                loaderIndicator.showEmpty()
            }
        }

        // Only an explicit false loading value shows the empty state. A null value leaves the
        // loader as it is. Vouchers that arrive after the promotions are listed as they come, and
        // shown (an empty state or an error shown before they came hid the list).
        viewModel.vouchersWithProducts.observe(viewLifecycleOwner) { vouchers ->
            productsAdapter.submitList(vouchers)
            if (vouchers.isNullOrEmpty() && viewModel.loadingState.value == false) {
                loaderIndicator.showEmpty()
            } else if (!vouchers.isNullOrEmpty()) {
                loaderIndicator.showContent()
            }
        }

        // Each emission replaces whatever screen is showing with the error screen, and the value
        // is passed on even when it is null.
        viewModel.vouchersState.observe(viewLifecycleOwner) { error ->
            loaderIndicator.showError(error as Throwable?)
        }
    }

    companion object
}
