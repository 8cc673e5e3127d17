/*
 * Builds the device management screen. It sets up the toolbar, the loader and state controllers,
 * and a DeviceAdapter on the shared layout. It then connects the view model's device list to the
 * adapter and its loading status to the loader, and finally triggers a refresh. The binding and
 * presenter exist only between view creation and onDestroyView, which clears them. In
 * onViewCreated, the presenter is created before the loading observer that dereferences it, and
 * both observers are registered before refresh so the first results reach them.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belmenix.playnow.ui.account.account.showOnly
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager

import app.binding.ActivatePacketBinding
import app.diff.ItemDiffCallback
import app.cache.holder.DeviceConfig
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import analytics.ScreenMeasurable
import com.belmenix.playnow.R

import java.util.concurrent.Executor

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceFragment : Fragment(), ScreenMeasurable {

    private val viewModel by viewModel<DeviceViewModel>()

    private var presenter: LoaderIndicatorController? = null
    /**
     * The non-null assertion throws if this is read before onViewCreated or after onDestroyView.
     */
    internal val loaderIndicator get() = presenter!!
    private var binding: ActivatePacketBinding? = null

    /**
     * This screen reports no extra measurement parameters.
     */
    override fun getScreenMeasurementParams() = mapOf<String, Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ActivatePacketBinding.inflate(inflater, container).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding and presenter here keeps the fragment from holding views after they
        // are destroyed.
        binding = null
        presenter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.apply {
            val isTablet = DeviceConfig.isTablet(requireContext())
            val container = progressLayout.progressCircle
            val recyclerView = recycler
            val errorTextView = errorLayout.errorText
            val stateView =
                StateViewController(
                    recyclerView,
                    errorTextView,
                    isTablet, 4
                )
            // The loading state shows immediately, before the data source reports any status.
            presenter = LoaderIndicatorController(container, stateView, null)
                .also { it.showLoading() }

            toolbar.apply {
                setNavigationIcon(R.drawable.back)
                setNavigationOnClickListener { requireActivity().onBackPressed() }
            }
            toolbarTitle.text = getString(R.string.fragment_your_account_device_management)
            // The layout is shared with other screens: this one shows only the views it sets.
            (view as ViewGroup).showOnly(toolbar, toolbarTitle, recycler, progressLayout.rootFrame, errorLayout.rootView)

            val executor: Executor = get()
            // The callback is cast to Device's item type, and diffs run on the executor supplied
            // by Koin instead of the main thread.
            val config = AsyncDifferConfig.Builder(ItemDiffCallback() as androidx.recyclerview.widget.DiffUtil.ItemCallback<com.belmenix.playnow.api.v2.subscriber.dto.Device>)
                .setBackgroundThreadExecutor(executor)
                .build()
            val adapter = DeviceAdapter(config)
            adapter.header = getString(R.string.fragment_your_account_device_management)
            adapter.notifyItemChanged(DeviceAdapter.ItemType.HEADER.ordinal)
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                setAdapter(adapter)
            }

            // Each submitted list makes the adapter rebind every row, because onCurrentListChanged
            // calls notifyDataSetChanged.
            viewModel.devices.observe(
                viewLifecycleOwner,
                Observer(adapter::submitList)
            )

            // Every status value from the data source is passed on to the loader controller.
            viewModel.loading.observe(
                viewLifecycleOwner,
                Observer { presenter!!.notify(it) }
            )

            // Refreshing starts the load that feeds both observers above.
            viewModel.deviceDataSource.refresh()
        }
    }
}
