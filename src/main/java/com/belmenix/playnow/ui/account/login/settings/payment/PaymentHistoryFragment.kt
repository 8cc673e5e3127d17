/*
 * Shows the user's payment history as a list. onViewCreated first builds a StateController that
 * starts in its loading state. It then sets up a PaymentHistoryListAdapter whose diffing runs on
 * an Executor provided by Koin, and gives the adapter its header title. Next it observes the view
 * model's products and status, and only after that calls dataSource.refresh(). Each products value
 * is submitted to the adapter, and each status value switches the loader on or off.
 */
package com.belmenix.playnow.ui.account.login.settings.payment

import analytics.ScreenMeasurementParams
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import com.belmenix.playnow.R
import databinding.PaymentHistoryBinding
import diff.PaymentDiffCallback
import java.util.concurrent.Executor
import kotlin.collections.emptyMap
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import state.RecyclerStateHolder
import state.StateController
import utils.isTablet

@Suppress("LongMethod")
class PaymentHistoryFragment : Fragment(), ScreenMeasurementParams {

    private val viewModel: PaymentHistoryViewModel by viewModel()
    private var binding: PaymentHistoryBinding? = null
    /**
     * Created in onViewCreated; the status observer writes to it through ?.
     */
    private var listController: StateController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        PaymentHistoryBinding.inflate(inflater, container, false).also { binding = it }
        return checkNotNull(binding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = checkNotNull(binding)

        with(binding) {
            // The list uses a grid layout when isTablet reports a tablet. showLoading runs at
            // once, so the loader is visible before any status has been observed.
            listController = StateController(
                loader = progress.progressCircle,
                stateHolder = RecyclerStateHolder(
                    content = recycler,
                    errorTextView = errorBinding.errorText,
                    gridLayout = isTablet(requireContext()),
                ),
                costumState = null,
            ).apply { showLoading() }

            toolbar.setNavigationOnClickListener {
                viewModel.navigator.goBack()
            }

            this.title.text = getString(R.string.payment_lc_title)

            // AsyncDifferConfig runs list diffing on this executor, so submitList does not compute
            // differences on the main thread.
            val backgroundExecutor: Executor = get()
            val adapter = PaymentHistoryListAdapter(
                AsyncDifferConfig.Builder(PaymentDiffCallback())
                    .setBackgroundThreadExecutor(backgroundExecutor)
                    .build()
            )

            // The header text is set before refreshItem, so the refreshed header shows the title.
            adapter.headerHolder = getString(R.string.payment_lc_title)
            adapter.refreshItem(PaymentHistoryAdapter.ItemType.HEADER.ordinal)
            val layoutManager = LinearLayoutManager(activity)

            recycler.layoutManager = layoutManager
            recycler.adapter = adapter

            with(viewModel) {
                products.observe(viewLifecycleOwner) {
                    adapter.submitList(it)
                }

                status.observe(viewLifecycleOwner) {
                    // Only AppendLoading turns the loader on; every other status, including
                    // errors, sets isLoading to false.
                    listController?.isLoading = (it is DataSourceStatus.AppendLoading)
                }

                // Runs after both observers are attached; its results reach the screen through
                // products and status.
                dataSource.refresh()
            }
        }
    }

    /**
     * This screen reports no extra measurement parameters.
     */
    override fun getScreenMeasurementParams(): Map<String, String> = emptyMap()

    companion object
}
