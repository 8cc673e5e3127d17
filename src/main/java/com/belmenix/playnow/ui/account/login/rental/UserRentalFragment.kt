/*
 * Shows the user's rentals in a list and opens the player when an entry is tapped. On view
 * creation it pads the empty-state text, builds a StateController over the progress, error and
 * empty views, reloads the rental data source and wires an adapter whose voucher list follows the
 * shared voucher view model. The rental view model's model emissions fill the list, and its state
 * emissions switch the StateController. The binding lives only between onCreateView and
 * onDestroyView, so each binding!! access depends on running inside that window.
 */
package com.belmenix.playnow.ui.account.login.rental

import analytics.ScreenMeasurementSource
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import databinding.AgreementsBinding
import device.isTvDevice
import java.util.concurrent.Executor
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import state.RecyclerStateHolder
import state.StateController
import views.dpToPx

class UserRentalFragment : Fragment(), ScreenMeasurementSource {

    private val rentalViewModel: UserRentalViewModel by viewModel()
    private val voucherViewModel: VoucherViewModel by sharedViewModel()

    private var statusView: StateController? = null
    private var binding: AgreementsBinding? = null

    /**
     * The screen reports no extra measurement parameters.
     */
    override fun getScreenMeasurementParams() = emptyMap<String, String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AgreementsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding the destroyed view hierarchy
        // while it sits on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Values are converted from dp, so on a density of 2 the 200dp top padding becomes 400px.
        val topMargin = dpToPx(resources, 200F).toInt()
        val horizontalMargin = dpToPx(resources, 16F).toInt()
        binding!!.emptyLayout.errorText.setPadding(horizontalMargin, topMargin, horizontalMargin, horizontalMargin)

        statusView = StateController(
            binding!!.progressLayout.progressCircle,
            RecyclerStateHolder(binding!!.recycler, binding!!.errorLayout.errorText, isTvDevice(requireContext())),
            binding!!.emptyLayout.errorText
        )

        // The rental data is reloaded on every view creation, including a return from the back
        // stack.
        rentalViewModel.dataSource.refresh()

        binding!!.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        binding!!.toolbarTitle.text = getString(R.string.userRental_rent)

        val backgroundExecutor: Executor = get()
        val adapter = UserRentalAdapter(backgroundExecutor).apply {
            // The adapter starts with an empty voucher list so it has a value before the first
            // vouchers emission arrives.
            voucher = emptyList()
            header = getString(R.string.userRental_rent)
            voucherViewModel.refresh()
            voucherViewModel.vouchers.observe(viewLifecycleOwner) {
                voucher = it
            }
            // This handler and the estimated-return handler differ only in the RentalItemStateType
            // passed to the player; domains is turned into an array for the navigation argument.
            rentalClicked = { rentalItem ->
                findNavController().navigate(
                    UserRentalFragmentDirections.actionRentalToPlayer(
                        contentRentalItem = ContentRentalItem(
                            id = rentalItem.itemId,
                            domains = rentalItem.domains.toTypedArray(),
                            itemType = rentalItem.type,
                            rentalItemStateType = RentalItemStateType.Rental
                        )
                    )
                )
            }
            estimatedReturnClicked = { rentalItem ->
                findNavController().navigate(
                    UserRentalFragmentDirections.actionRentalToPlayer(
                        contentRentalItem = ContentRentalItem(
                            id = rentalItem.itemId,
                            domains = rentalItem.domains.toTypedArray(),
                            itemType = rentalItem.type,
                            rentalItemStateType = RentalItemStateType.EstimatedReturn
                        )
                    )
                )
            }
            // With nothing to show, the empty action leaves the screen by popping the back stack.
            emptyAction = {
                findNavController().popBackStack()
            }
        }

        binding!!.recycler.run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        rentalViewModel.apply {
            // Estimated returns are listed before rentals, so 2 returns and 3 rentals give 5 rows
            // with the returns at positions 0 and 1.
            model.observe(viewLifecycleOwner) { (rentals, estimatedReturns) ->
                adapter.submitList(estimatedReturns + rentals)
            }
            // Each state emission goes straight to the StateController, which switches between the
            // progress, list, error and empty views.
            state.observe(viewLifecycleOwner) {
                statusView?.state = it
            }
        }
    }

    companion object
}
