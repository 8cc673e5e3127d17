/*
 * Shows one packet's details in a dialog: a header of text fields, two horizontal lists fed from
 * the same packet data, and buttons that activate, deactivate or close it. newInstance sets the
 * packet id and two flags, and the view model's parameters and the header's visibility read them
 * later. onViewCreated connects the click handlers, observes the view model's LiveData to fill the
 * header and both adapters, and then starts both sources loading. A change in the shared rentals,
 * or a Success purchase result, makes the view model refresh, and the shared purchase view model's
 * onDeactivated callback closes the dialog.
 */
package com.belmenix.playnow.ui.account.account.packets

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import analytics.ScreenMeasurable
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.HORIZONTAL
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsBinding as FormBinding
import coil.network.d_2
import com.bumptech.glide.c_2
import com.bumptech.glide.load.data.k_2
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionAdapter
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketDialog
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketViewModel
import app.diff.ItemDiffCallback
import app.livelist.DigestAdapter
import app.talvovex.NdcaStore
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.tv.ui.RentalViewModel
import androidx.recyclerview.widget.AsyncDifferConfig
import com.belmenix.playnow.PlayNowLog
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.ui.account.account.yourcontent.rental.load

@Suppress("MaxLineLength")
class PacketDetailsDialogFragment : DialogFragment(), ScreenMeasurable {

    companion object {
        @JvmStatic
        fun newInstance(
            packetId: Long,
            transitionFromTab: Boolean,
            isPointsPacket: Boolean
        ): PacketDetailsDialogFragment {
            // The three properties are set right after construction. The viewModel factory reads
            // packetId and isPointsPacket only on first access, so these values must be in place
            // before onViewCreated runs.
            return PacketDetailsDialogFragment().apply {
                this.packetId = packetId
                this.transitionFromTab = transitionFromTab
                this.isPointsPacket = isPointsPacket
            }
        }

        /** The three argument properties, in the order packet id, transitionFromTab, isPointsPacket (PacketDetailsFactory writes them). */
        @JvmField
        val delegatedProperties: Array<kotlin.reflect.KProperty<*>> = arrayOf(
            PacketDetailsDialogFragment::packetId,
            PacketDetailsDialogFragment::transitionFromTab,
            PacketDetailsDialogFragment::isPointsPacket
        )
    }

    /** Delegates of the same kinds as the three below: each keeps its value in the arguments under the property's name. */
    @JvmField internal val packetIdDelegate = k_2<Long>(2)
    @JvmField internal val transitionFromTabDelegate = d_2(3)
    @JvmField internal val isPointsPacketDelegate = c_2<Boolean>(3)

    /**
     * Runs after the base onDismiss, once for each dismissal. If it is null, dismissing does
     * nothing extra.
     */
    var onDismissCallback: (() -> Unit)? = null
    internal var packetId: Long by k_2(2)
    internal var transitionFromTab: Boolean by d_2(3)
    internal var isPointsPacket: Boolean by c_2(3)

    /**
     * Created lazily the first time it is used, which is in onViewCreated. It receives packetId
     * and isPointsPacket in that order as parameters.
     */
    internal val viewModel: PacketDetailsViewModel by viewModel {
        parametersOf(packetId, isPointsPacket)
    }

    /**
     * Shared at activity scope. Its rentals LiveData is observed only so that any change reloads
     * this packet's details.
     */
    private val sharedViewModel: RentalViewModel by
    sharedViewModel()

    internal val analytics: NdcaStore =
        get(named("ndca_contextual_info"))

    /**
     * Shared at activity scope. This fragment sets onDeactivated in onViewCreated and clears it in
     * onDestroyView, so the shared instance never keeps a callback into a destroyed view.
     */
    internal val purchaseViewModel: DeactivatePacketViewModel by
    sharedViewModel()

    internal val detailsAdapter = DigestAdapter(get(), analytics)
    /**
     * Diffing runs on a background executor taken from Koin. Stable ids are switched on here at
     * construction, before onViewCreated attaches the adapter, because RecyclerView rejects this
     * change once an adapter has observers.
     */
    internal val collectionAdapter =
        CollectionAdapter(AsyncDifferConfig.Builder(ItemDiffCallback(0)).setBackgroundThreadExecutor(get()).build(), 1).apply { setHasStableIds(true) }
    /**
     * A single dialog instance is kept for this fragment and shown again on each labelFour click.
     */
    internal val deactivateDialog = DeactivatePacketDialog()

    internal val playNowApi by inject<PlayNowApi>()

    internal val debounceMillis = 500L

    /** Whether the active profile is a kids profile (observer kind 1). */
    internal var transitionFromTabValue: Boolean? = null
    /** When a row was last clicked, for the debounce. */
    internal var packetIdValue: Long = 0L
    /** False once the packet is known to be inactive: its content does not open. */
    internal var isPointsPacketValue: Boolean? = null

    /**
     * With packetId 42, for example, this returns a map from "packetId" to "42".
     */
    override fun getScreenMeasurementParams()
        = mapOf("packetId" to packetId.toString())

    /**
     * This is non-null only between onCreateView and onDestroyView. The binding!! calls below run
     * in click handlers and in observers tied to viewLifecycleOwner, which stop before
     * onDestroyView.
     */
    internal var binding: FormBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FormBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the callback keeps the shared view model from calling dismiss on this fragment
        // after its view is gone.
        purchaseViewModel.onDeactivated = null
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // The width comes from a portrait or landscape dimension chosen by the R.bool.portrait
        // resource. The height wraps the content. If dialog or window is null, no layout is
        // applied.
        val isPortrait = resources.getBoolean(R.bool.portrait)
        val width = if (isPortrait) {
            resources.getDimensionPixelSize(R.dimen.packet_collection_sheet_width)
        } else {
            resources.getDimensionPixelSize(R.dimen.packet_collection_sheet_width_landscape)
        }
        dialog?.window?.setLayout(width, WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This also fires when observation starts, if rentals already holds a value, so it may
        // cause one extra refresh.
        sharedViewModel.rentals.observe(
            viewLifecycleOwner,
            Observer {
                viewModel.refresh()
            }
        )

        with(binding!!) {
            with(inactiveLabel) {
                // inactiveLabel is hidden when transitionFromTab is true and shown otherwise. Its
                // text comes separately from the labels observer.
                visibility = when (transitionFromTab) {
                    true -> GONE
                    else -> VISIBLE
                }
            }

            with(switchThree) {
                layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
                adapter = detailsAdapter
            }
            with(recycler) {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = collectionAdapter
            }

            // Only touches outside the dialog are ignored. The image and labelTwo clicks and the
            // callbacks below still close it.
            dialog?.setCanceledOnTouchOutside(false)

            image.setOnClickListener {
                dismiss()
            }

            labelTwo.setOnClickListener {
                dismiss()
            }

            labelFour.setOnClickListener {
                analytics::onPacketDeactivateButtonClick.layered()
                // The dialog is shown on the activity's fragment manager rather than this dialog's
                // child manager.
                deactivateDialog.show(requireActivity().supportFragmentManager, DeactivatePacketDialog.TAG)
            }

            labelOne.setOnClickListener {
                // The action is chosen from labelOne's current text, which the flags observer
                // sets. Text equal to R.string.activate activates, and any other text, including
                // empty, deactivates.
                when (labelOne.text == getString(R.string.activate)) {
                    true -> activatePacket()
                    false -> deactivatePacket()
                }
            }

            detailsAdapter.apply {
                // ID_GENRE records analytics and closes the dialog, ID_PACKET only logs, and any
                // other id is ignored. refresh() is called after the listener is set.
                listener = operationListener { isActVisible, operationId ->
                    when (operationId) {
                        ID_GENRE -> {
                            analytics::onPacketGenreClick.layered()
                            dismiss()
                        }
                        ID_PACKET -> log { PlayNowLog.v("Details Genre not supported") }
                    }
                }
            }.refresh()
            collectionAdapter.apply {
                // Each of the four known ids records its own analytics event and then closes the
                // dialog. Other ids do nothing.
                listener = operationListener { isActVisible, operationId ->
                    when (operationId) {
                        ID_PURCHASE -> {
                            analytics::onContentPurchaseButtonClick.layered()
                            dismiss()
                        }
                        ID_INFO -> {
                            analytics::onMovieInfoButtonClick.layered()
                            dismiss()
                        }
                        ID_GENRE -> {
                            analytics::onMovieGenresClick.layered()
                            dismiss()
                        }
                        ID_MOVIE -> {
                            analytics::onMovieClick.layered()
                            dismiss()
                        }
                    }
                }
            }.refresh()

            // The transparent window background means only the layout's own background is drawn.
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            with(purchaseViewModel) {
                onDeactivated = {
                    dismiss()
                }
            }
        }

        with(viewModel) {
            // Only a Success result reloads the details. Any other result is ignored by this
            // observer.
            playNowApi.subscriber.observe(viewLifecycleOwner, { purchaseResult ->
                when (purchaseResult) {
                    is Success -> viewModel.refreshDetails()
                }
            })

            packetDetailsLabels.observe(
                viewLifecycleOwner,
                Observer {
                    with(binding!!) {
                        fieldOne.text = it.name
                        inactiveLabel.text = it.type
                        fieldOneFirst.text = it.validPeriod
                        fieldOneSecond.text = it.nextValidPeriod
                        fieldOneThird.text = it.operator
                    }
                }
            )

            packetDetailsFlags.observe(
                viewLifecycleOwner,
                Observer {
                    with(binding!!) {
                        // labelOne can be clicked only when the packet is active.
                        labelOne.isEnabled = it.active
                        labelOne.text = it.labelOne
                        labelTwo.text = it.labelTwo
                        labelThree.text = it.labelThree
                        labelFour.text = it.labelFour
                    }
                }
            )

            packetDetails.observe(
                viewLifecycleOwner,
                Observer {
                    // The same emitted value goes to both adapters.
                    detailsAdapter.submitList(it)
                    collectionAdapter.submitList(it)
                }
            )
            val fragment = this@PacketDetailsDialogFragment
            playNowApi.subscriber.observe(viewLifecycleOwner, Observer { PacketDetailsObserver(fragment, 1)(it) })
            // If a value is not a PacketDigest, kinds 2 and 5 receive an empty list instead of
            // null.
            packetDetails.observe(viewLifecycleOwner, Observer { PacketDetailsObserver(fragment, 2)((it as? PacketDigest)?.products.orEmpty()) })
            packetDetails.observe(viewLifecycleOwner, Observer { PacketDetailsObserver(fragment, 5)((it as? PacketDigest)?.collections.orEmpty()) })
            packetDetails.observe(viewLifecycleOwner, Observer { PacketDetailsObserver(fragment, 6)(it) })

            // Both loads start only after every observer above has been registered.
            ndcaPacketsSource.load()
            packetDetailsSource.load()
        }
    }

    private fun activatePacket() {
        // Runs PacketDetailsClickListener kind 3 directly, passing a null view.
        PacketDetailsClickListener(this, 3).onClick(null)
    }

    private fun deactivatePacket() {
        // Runs PacketDetailsClickListener kind 2 directly, passing a null view.
        PacketDetailsClickListener(this, 2).onClick(null)
    }

}
