/*
 * Shows a scrolling list of voucher promotions under a header, using a VoucherViewModel shared
 * with the hosting activity. When the view is created, it clears any earlier voucher error, logs a
 * screen-entry event, makes the toolbar back arrow pop the navigation stack, then builds the
 * adapter, attaches it and subscribes to the view model's LiveData. The adapter has to exist
 * before the observers start, because the promotions observer pushes each new list straight into
 * it.
 */
package com.belmenix.playnow.ui.account.login.voucher

import analytics.MeasuredScreen
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.login.LoginBaseFragment
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import java.util.concurrent.Executor
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VoucherPromotionsFragment : LoginBaseFragment(), MeasuredScreen {

    /**
     * Scoped to the activity through sharedViewModel, so the view model's state outlives this
     * fragment and is seen by other screens.
     */
    val viewModel: VoucherViewModel by sharedViewModel()
    private val items: MutableList<Any> = arrayListOf()

    override val screenMeasurementParams
        get() = mapOf<String, String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears any error left over from an earlier screen, so the voucherError observer below
        // does not open a dialog as soon as it attaches.
        viewModel.resetVoucherError()

        analytics.apply {
            screenVoucherPromotionDetailsEnterScopeEvent()
        }

        binding!!.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        val promotionsAdapter = createAdapter()
        binding!!.recyclerView.initialize(promotionsAdapter)
        initializeObservers(promotionsAdapter)
    }

    private fun createAdapter(): VoucherPromotionsListAdapter {
        val backgroundExecutor: Executor = get()
        return VoucherPromotionsListAdapter(backgroundExecutor).apply {
            // header image drawable resource
            headerImageRes = 2131231487
            // The HEADER enum ordinal is used as the adapter position of the header row.
            notifyItemChanged(VoucherPromotionsListAdapter.ItemType.HEADER.ordinal)
            headerTitle = resources.getString(R.string.voucher_fragment_header)
            notifyItemChanged(VoucherPromotionsListAdapter.ItemType.HEADER.ordinal)
            onStayPluggedClick = {
                analytics.apply {
                    screenVoucherPromotionDetailsStayPluggedClickEvent()
                }
                showToast("Not implemented yet.")
            }
            notifyDataSetChanged()
        }
    }

    private fun RecyclerView.initialize(promotionsAdapter: VoucherPromotionsListAdapter) {
        this@initialize.layoutManager = LinearLayoutManager(context)
        this@initialize.adapter = promotionsAdapter
    }

    private fun initializeObservers(promotionsAdapter: VoucherPromotionsListAdapter) {
        viewModel.apply {

            promotions.observe(viewLifecycleOwner, Observer { list ->
                promotionsAdapter.promotions = list
            })

            // Show and hide come from separate LiveData, and a null value triggers nothing.
            showProgressBar.observe(viewLifecycleOwner, Observer {
                it?.let {
                    showProgressBar()
                }
            })

            hideProgressBar.observe(viewLifecycleOwner, Observer {
                it?.let {
                    hideProgressBar()
                }
            })

            // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
            voucherError.observe(viewLifecycleOwner, Observer {
                it?.let { errorDescription ->
                    showErrorDialog(errorDescription)
                }
            })
        }
    }

    companion object
}
