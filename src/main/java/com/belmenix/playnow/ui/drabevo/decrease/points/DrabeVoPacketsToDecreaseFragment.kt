/*
 * Lists candy points packets in a RecyclerView and lets the user pick one to commit into the
 * activity-shared DrabeVoViewModel. The fragment owns a single DecreasePacketsAdapter that
 * outlives each view. onViewCreated resets packetsState and the adapter's selection, then observes
 * candyPointsPackets to fill the list. Tapping a packet selects it and enables titleText. Tapping
 * titleText writes the selection into packetsState, whose observer opens the confirm screen when
 * the value is non-null. Other taps lead to the explanation or error screens, with measurement
 * events sent through ancestors found in parentChain.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.drabevo.DrabeVoViewModel
import app.binding.RecyclerLayoutBinding
import app.diff.ItemDiffCallback
import measurement.ScreenMeasurementListener
import navigation.CandyShopPresenter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.multi.MiscUtils.Companion.parentChain
import views.ViewFinder

class DrabeVoPacketsToDecreaseFragment : Fragment(), ScreenMeasurable {

    /**
     * Shared with DrabeVoDecreaseExplanationFragment through the host activity, so both fragments
     * read and write the same packetsState.
     */
    private val viewModel by sharedViewModel<DrabeVoViewModel>()
    internal var binding: RecyclerLayoutBinding? = null
    var callback: (() -> Unit)? = null
    /**
     * Created once per fragment instance, so it survives view recreation. Its list starts empty
     * until candyPointsPackets delivers a non-empty value.
     */
    private val adapter = DecreasePacketsAdapter(ItemDiffCallback(0), 0).apply { packets = emptyList() }

    override fun getScreenMeasurementParams(): Map<String, Any>
        = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binds every required view of the layout and fails with the id of the first missing one
        val view = inflater.inflate(2131558500, container, false)
        // Uses the same missingId scheme as the explanation screen. The exception names the first
        // id whose lookup returned null.
        var missingId = 2131361931
        // This ImageView and the TextViews 2131362143 and 2131362438 are only checked for presence
        // and are not bound.
        if (ViewFinder.findChildViewById<ImageView>(view, 2131361931) != null) {
            missingId = 2131362013
            val titleText = ViewFinder.findChildViewById<TextView>(view, 2131362013)
            if (titleText != null) {
                missingId = 2131362143
                if (ViewFinder.findChildViewById<TextView>(view, 2131362143) != null) {
                    missingId = 2131362144
                    val subtitleText = ViewFinder.findChildViewById<TextView>(view, 2131362144)
                    if (subtitleText != null) {
                        missingId = 2131362438
                        if (ViewFinder.findChildViewById<TextView>(view, 2131362438) != null) {
                            missingId = 2131362895
                            val recycler = ViewFinder.findChildViewById<RecyclerView>(view, 2131362895)
                            if (recycler != null) {
                                missingId = 2131363122
                                val footer = ViewFinder.findChildViewById<LinearLayout>(view, 2131363122)
                                if (footer != null) {
                                    val root = view as RelativeLayout
                                    binding = RecyclerLayoutBinding(root, titleText, subtitleText, recycler, footer, 0)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the fragment-owned adapter so it no longer links to this view's RecyclerView
        // before the binding is dropped.
        binding?.recycler?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit = with(binding!!) {
        // Cleared before observing packetsState. Without this, the observer's first delivery could
        // be a leftover packet and jump straight back to the confirm screen.
        viewModel.packetsState.value = null
        adapter.selectedPacket = null
        adapter.notifyDataSetChanged()

        with(viewModel) {
            // An empty list is ignored and the previous packets are kept. The selection is re-read
            // from packetsState, which stays null until titleText is tapped.
            candyPointsPackets.observe(viewLifecycleOwner) { packets ->
                if (packets.isNotEmpty()) adapter.packets = packets
                adapter.selectedPacket = packetsState.value
                adapter.notifyDataSetChanged()
            }
            // Null sends the packets-screen measurement event, which also happens on the first
            // delivery after the reset. Non-null opens the confirm screen.
            packetsState.observe(viewLifecycleOwner) {
                if (it != null)
                    parentChain().filterIsInstance<CandyShopPresenter>().firstOrNull()
                        ?.navigateToDecreaseConfirmFragment()
                else
                    parentChain().filterIsInstance<ScreenMeasurementListener>().firstOrNull()
                        ?.decreasePacketsScreen()
            }
        }

        with(adapter) {
            // Uses binding? because the adapter outlives the view. titleText starts the commit and
            // is enabled once a packet is chosen.
            listener = { packet ->
                selectedPacket = packet
                refresh()
                binding?.titleText?.isEnabled = true
            }
            refresh()
        }

        recycler.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The qualified this selects the fragment's adapter field rather than RecyclerView's
            // own adapter property inside apply.
            adapter = this@DrabeVoPacketsToDecreaseFragment.adapter
        }

        subtitleText.setOnClickListener {
            parentChain().filterIsInstance<ScreenMeasurementListener>().firstOrNull()
                ?.decreasePacketsScreenExplainClick()
            parentChain().filterIsInstance<CandyShopPresenter>().firstOrNull()
                ?.navigateToDecreaseExplanationFragment()
        }

        // Writes the current selection into packetsState. For example, if nothing was chosen, null
        // is written and the observer sends the measurement event again instead of navigating.
        titleText.setOnClickListener {
            parentChain().filterIsInstance<ScreenMeasurementListener>().firstOrNull()
                ?.decreasePacketsScreenSelectAllClick()
            viewModel.packetsState.value = adapter.selectedPacket
        }

        // Records the support-agent click before opening the error screen.
        footer.setOnClickListener {
            parentChain().filterIsInstance<ScreenMeasurementListener>().firstOrNull()
                ?.decreasePacketsScreenSupportAgentClick()
            parentChain().filterIsInstance<CandyShopPresenter>().firstOrNull()
                ?.navigateToDecreaseErrorFragment()
        }
    }

    companion object
}
