/*
 * Shows the user's mobile devices in a list. onCreateView inflates the shared layout, and
 * onViewCreated wires it together: a StateController over the progress circle and error text, a
 * toolbar that navigates back, and a DeviceAdapter that diffs on a background executor. Records
 * from DeviceViewModel go to the adapter and its state goes to the controller, and only then does
 * loading start. The binding and the controller exist only from view creation until onDestroyView.
 */
package com.belmenix.playnow.ui.account.login.settings.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import com.belmenix.playnow.R
import databinding.AgreementsBinding
import diff.DiffCallback
import measurement.ScreenMeasurable
import network.hasNetwork
import pagestate.RecyclerStateHolder
import pagestate.StateController
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.Executor

class DeviceFragment : Fragment(), ScreenMeasurable {

    override fun getScreenMeasurementParams(): Map<String, Any> = emptyMap()

    private val viewModel by viewModel<DeviceViewModel>()
    /**
     * Nullable because it holds views from the binding. It is cleared in onDestroyView so the
     * fragment does not keep views that have been destroyed.
     */
    private var stateController: StateController? = null

    /**
     * Set in onCreateView and nulled in onDestroyView. The !! in onViewCreated relies on
     * onCreateView running first.
     */
    private var binding: AgreementsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AgreementsBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        stateController = null
    }

    /**
     * The binding is the receiver here, so progress, recycler, toolbar and errorText refer to its
     * views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding!!.run {

        // Created and started before any observer is registered, so it exists when the first state
        // is delivered.
        stateController = StateController(
            progress = progress.progressCircle,
            errorHolder = RecyclerStateHolder(
                recycler = recycler,
                textView = errorText.errorText,
                networkCheck = hasNetwork(requireContext())
            )
        ).apply { start() }

        toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_soft)
            // The back arrow pops the navigation back stack instead of dismissing anything.
            setNavigationOnClickListener { findNavController().popBackStack() }
        }
        toolbarTitle.text = getString(R.string.my_mobile_devices)
        // This executor from Koin runs the DiffCallback comparisons off the main thread.
        val workExecutor = get<Executor>()
        val deviceAdapter = DeviceAdapter(
            differConfig = AsyncDifferConfig.Builder(DiffCallback())
                .setBackgroundThreadExecutor(workExecutor)
                .build()
        ).apply {
            // The header repeats the toolbar title string. showHeader receives the ordinal of the
            // HEADER item type.
            headerText = getString(R.string.my_mobile_devices)
            showHeader(DeviceAdapter.ItemType.HEADER.ordinal)
        }

        recycler.run {
            layoutManager = LinearLayoutManager(context)
            adapter = deviceAdapter
        }

        viewModel.run {
            // Observers tied to viewLifecycleOwner stop with the view, so submitList and show are
            // not called after onDestroyView nulls the controller.
            records.observe(viewLifecycleOwner, Observer(deviceAdapter::submitList))
            // The method reference captures the controller that exists at this point.
            state.observe(viewLifecycleOwner, Observer(stateController!!::show))
            // Called only after both observers are attached, so records and state produced by
            // loading reach the adapter and the controller.
            loader.load()
        }
    }
}
