/*
 * Lists points packets in a RecyclerView and lets the user pick one, which raises points through
 * the shared DrabeVoViewModel. onCreateView builds the RecyclerLayoutBinding by hand.
 * onViewCreated resets the state and selection, then observes the packets and state LiveData. Both
 * observers write pendingCallback, so the latest update decides what a subtitle click does.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.ScreenMeasurable
import app.drabevo.DrabeVoViewModel
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.drabevo.decrease.points.DecreasePacketsAdapter
import app.binding.RecyclerLayoutBinding
import app.diff.ItemDiffCallback
import views.ViewFinder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DrabeVoPointsPacketsFragment : Fragment(), ScreenMeasurable {
    internal val viewModel: DrabeVoViewModel by sharedViewModel()
    internal var binding: RecyclerLayoutBinding? = null
    private val adapter = DecreasePacketsAdapter(ItemDiffCallback(0), 1).apply { packets = emptyList() }
    /**
     * Holds the action that the next subtitle click runs once before it is cleared. When it is
     * null, that click does nothing.
     */
    var pendingCallback: (() -> Unit)? = null

    override fun getScreenMeasurementParams(): Map<String, String> = mapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558501, container, false)
        // Required children are looked up in turn; the id of the first missing one is reported
        var missingId = 2131361808
        val titleText = ViewFinder.findChildViewById(view, 2131361808) as TextView?
        if (titleText != null) {
            missingId = 2131361931
            if ((ViewFinder.findChildViewById(view, 2131361931) as ImageView?) != null) {
                missingId = 2131362013
                val subtitleText = ViewFinder.findChildViewById(view, 2131362013) as TextView?
                if (subtitleText != null) {
                    missingId = 2131362151
                    if ((ViewFinder.findChildViewById(view, 2131362151) as TextView?) != null) {
                        missingId = 2131362438
                        if ((ViewFinder.findChildViewById(view, 2131362438) as TextView?) != null) {
                            missingId = 2131362793
                            val recycler = ViewFinder.findChildViewById(view, 2131362793) as RecyclerView?
                            if (recycler != null) {
                                missingId = 2131362956
                                if ((ViewFinder.findChildViewById(view, 2131362956) as TextView?) != null) {
                                    missingId = 2131363122
                                    val footer = ViewFinder.findChildViewById(view, 2131363122) as LinearLayout?
                                    if (footer != null) {
                                        val root = view as RelativeLayout
                                        // Only the title, subtitle, recycler and footer are kept.
                                        // The other children are checked to exist but are never
                                        // stored.
                                        binding = RecyclerLayoutBinding(root, titleText, subtitleText, recycler, footer, 1)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a missing recycler leaves
        // missingId at the id set just before its lookup.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field and outlives the view, so it is detached before the
        // binding is dropped.
        binding?.recycler?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This reset is the current value when the state observer below attaches, so that observer
        // receives it first and only marks it as delivered.
        viewModel.candyPointsState.value = null
        adapter.selectedPacket = null
        // Clears any earlier selection and redraws the list before new packets arrive.
        adapter.notifyDataSetChanged()
        // Only a list of exactly three packets is shown. Any other size, including null, keeps the
        // old list and sets the subtitle to call goBack with the general error string, until a
        // state update replaces that action.
        viewModel.candyPointsPackets.observe(viewLifecycleOwner) { if (it?.size != 3) { pendingCallback = {goBack(requireStringOrNull(R.string.error_dialog_response_general_app_body))} } else adapter.packets = it }
        // Every state update replaces any pending action with a plain back. A null state that
        // follows the reset value, while this destination is current, navigates back at once.
        var resetDelivered = false
        viewModel.candyPointsState.observe(viewLifecycleOwner) { pendingCallback = ::back; if (it == null && resetDelivered && isAt(R.id.drabeVoPointsPacketsDestination)) back(); resetDelivered = true }
        // A pick goes back first, then asks the view model to increase points with the chosen
        // packet, then runs the click listener with index 0 and a null view.
        adapter.listener = { back(); viewModel.increasePoints(it); DrabeVoPointsPacketsClickListener(this, 0).onClick(null) }
        adapter.notifyDataSetChanged()
        val recycler = binding!!.recycler
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = adapter
        // Tapping the title scrolls smoothly back to the first packet.
        binding!!.titleText.setOnClickListener {recycler.smoothScrollToPosition(0) }
        // The footer navigates to the your-courses destination through the generated directions.
        binding!!.footer.setOnClickListener { goTo(DrabeVoPointsPacketsFragmentDirections.actionDrabeVoPointsPacketsDestToDrabeVoYourCoursesDest()) }
        // The action is cleared after it runs, so a second tap does nothing until an observer sets
        // it again.
        binding!!.subtitleText.setOnClickListener { pendingCallback?.invoke(); pendingCallback = null }
    }

    companion object
}
