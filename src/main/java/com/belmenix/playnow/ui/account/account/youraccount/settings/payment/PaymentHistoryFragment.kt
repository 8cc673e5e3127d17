/*
 * Shows the payment history screen. onViewCreated builds the loading and empty-state controller,
 * then the adapter with its differ, then the list. It then observes the view model's payments and
 * status and triggers a refresh. The binding and the loading controller exist only between
 * onCreateView and onDestroyView, and both are cleared there.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.payment

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belmenix.playnow.ui.account.account.showOnly
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ActivatePacketBinding
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Payment
import device.isTablet
import app.diff.ItemDiffCallback
import java.util.concurrent.Executor
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentHistoryFragment : Fragment(), ScreenMeasurable {
    /**
     * Non-null only while the view exists. requireBinding throws outside that window.
     */
    private var binding: ActivatePacketBinding? = null

    private val viewModel: PaymentHistoryViewModel by viewModel()

    private var loadingController: LoaderIndicatorController? = null
    /**
     * Throws if read before onViewCreated or after onDestroyView.
     */
    internal val loaderIndicator get() = loadingController!!

    override fun getScreenMeasurementParams(): Map<String, String?>
        = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ActivatePacketBinding.inflate(inflater, container).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        loadingController = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(requireBinding()) {
        val loaderIndicatorView = frame.progressCircle
        val recyclerView = recycler
        val emptyView = errorLayout.errorText

        // The state controller switches between the recycler and the empty text. The loader
        // indicator wraps it. showLoading runs straight away, so the spinner shows until the first
        // status arrives.
        loadingController = StateViewController(
            recyclerView,
            emptyView,
            requireContext().isTablet(),
            4
        ).run {
            LoaderIndicatorController(
                loaderIndicatorView, this, null
            )
        }.apply { showLoading() }

        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        title.text = getString(R.string.your_account_activity)
        // The layout is shared with other screens: this one shows only the views it sets.
        (view as ViewGroup).showOnly(toolbar, title, recycler, frame.rootFrame, errorLayout.rootView)

        val executor = get<Executor>()

        // List diffing runs on the executor supplied by Koin, not on the differ's default
        // background executor.
        val adapter = PaymentHistoryAdapter(
            AsyncDifferConfig.Builder<Payment>(ItemDiffCallback(0) as androidx.recyclerview.widget.DiffUtil.ItemCallback<Payment>)
                .setBackgroundThreadExecutor(executor)
                .build()
        )
        adapter.headerTitle = getString(R.string.your_account_activity)
        // The header title is set after the adapter is built, so position 0 is notified to rebind
        // with it.
        adapter.notifyItemChanged(PaymentHistoryAdapter.ItemType.HEADER.ordinal)

        with(recyclerView) {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }

        viewModel.payments.observe(viewLifecycleOwner) {
            // Each submitted list triggers onCurrentListChanged, which rebinds all rows, header
            // included.
            adapter.submitList(it)
        }
        viewModel.state.observe(viewLifecycleOwner) {
            // Status updates are dropped when the fragment is detached. The ?. call also skips
            // them once onDestroyView has cleared the controller.
            if (isAdded) {
                loadingController?.updateState(it)
            }
        }
        // Called on every onViewCreated, so each return to this view reloads the payments.
        viewModel.paymentsDataSource.refresh()
    }
    private fun requireBinding() = binding!!

    companion object
}
