/*
 * A screen that lists packets in a recycler and opens a deactivation dialog when the user taps one
 * that is both active and priced. onCreateView binds the layout into a binding that onViewCreated
 * then uses without null checks, and onDestroyView releases it again. onViewCreated resets shared
 * state, then routes the shared view model's error, packet, state and loading streams into the
 * adapter and a loader indicator. The dialog view model's packetDigest carries the chosen packet
 * to the dialog and is cleared on entry and by the footer and action button.
 */
package com.belmenix.playnow.ui.drabevo.decrease.packets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.ScreenMeasurable
import app.binding.FrameBinding
import app.binding.RecyclerPanelBinding
import app.drabevo.DrabeVoViewModel
import app.diff.ItemDiffCallback
import errors.ErrorReporter
import app.multi.MiscUtils.Companion.parentChain
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import app.views.ViewFinder
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketDialog
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Reports no measurement parameters, so its screen events carry an empty map.
 */
class DrabeVoDeactivatePacketsFragment : Fragment(), ScreenMeasurable {

    companion object

    /**
     * Set only when every required view is found and nulled in onDestroyView, so the binding!!
     * reads in onViewCreated hold only between those two calls.
     */
    private var binding: RecyclerPanelBinding? = null
    private lateinit var provider: (() -> Bundle)
    /**
     * Built in onViewCreated; the observers and the footer click switch its state, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var loaderIndicator: LoaderIndicatorController
    /** Run by DeactivatePacketsClickListener's confirm action (0). */
    var onConfirm: (() -> Unit)? = null

    /**
     * Koin's sharedViewModel scopes both view models to the host activity and resolves each only
     * on its first value read.
     */
    private val drabeVoLazy = sharedViewModel<DrabeVoViewModel>()
    private val packetDialogLazy = sharedViewModel<DeactivatePacketViewModel>()

    /**
     * Created once per fragment instance, so it outlives each view and keeps its items; it starts
     * empty until the packets observer fills it.
     */
    private val adapter: DeactivatePacketsAdapter = DeactivatePacketsAdapter(ItemDiffCallback(0) as androidx.recyclerview.widget.DiffUtil.ItemCallback<com.belmenix.playnow.api.v2.common.dto.PacketDigest>).apply {
        items = emptyList()
    }

    /**
     * One dialog instance is reused for every tap.
     */
    private val dialog = DeactivatePacketDialog()

    override fun getScreenMeasurementParams(): Map<String, Any> {
        return emptyMap()
    }

    private fun drabeVoViewModel(): DrabeVoViewModel {
        return drabeVoLazy.value
    }

    /** The points view model, as the screen's callbacks read it. */
    internal fun viewModel(): DrabeVoViewModel = drabeVoViewModel()

    fun findErrorReporter(): ErrorReporter? {
        // Returns the first element of parentChain() that is an ErrorReporter, or null when none
        // is.
        return parentChain().firstOrNull { it is ErrorReporter } as ErrorReporter?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(2131558496, container, false)
        // Binds the layout's views; the id of the first missing one is reported.
        var id = 2131361931
        if (ViewFinder.findChildViewById(view, 2131361931) as ImageView? != null) {
            id = 2131362013
            val firstLabel = ViewFinder.findChildViewById(view, 2131362013) as TextView?
            if (firstLabel != null) {
                id = 2131362014
                val firstRow = ViewFinder.findChildViewById(view, 2131362014) as LinearLayout?
                if (firstRow != null) {
                    id = 2131362016
                    val secondLabel = ViewFinder.findChildViewById(view, 2131362016) as TextView?
                    if (secondLabel != null) {
                        // The inflated root must be a RelativeLayout or this cast throws; it fills
                        // two slots of the binding.
                        val root = view as RelativeLayout
                        id = 2131362138
                        val thirdLabel = ViewFinder.findChildViewById(view, 2131362138) as TextView?
                        if (thirdLabel != null) {
                            id = 2131362151
                            // This view is checked for presence only and is not kept in the
                            // binding.
                            if (ViewFinder.findChildViewById(view, 2131362151) as TextView? != null) {
                                id = 2131362365
                                val progressView = ViewFinder.findChildViewById(view, 2131362365) as View?
                                if (progressView != null) {
                                    // The progress child must be a FrameLayout, which the
                                    // FrameBinding wraps in both of its view slots.
                                    val progressFrame = progressView as FrameLayout
                                    val progressBinding = FrameBinding(progressFrame, progressFrame, 1)
                                    id = 2131362438
                                    val fourthLabel = ViewFinder.findChildViewById(view, 2131362438) as TextView?
                                    if (fourthLabel != null) {
                                        id = 2131362895
                                        val packetList = ViewFinder.findChildViewById(view, 2131362895) as RecyclerView?
                                        if (packetList != null) {
                                            id = 2131363122
                                            val bottomRow = ViewFinder.findChildViewById(view, 2131363122) as LinearLayout?
                                            if (bottomRow != null) {
                                                binding = RecyclerPanelBinding(
                                                        root, firstLabel, firstRow, secondLabel, root, thirdLabel,
                                                        progressBinding, fourthLabel, packetList, bottomRow
                                                )
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null; id then holds that view's id, turned into its
        // resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.recycler as RecyclerView?)?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // LiveData hands an observer its current value on attach, so resetting loading to false
        // here keeps a stale true from showing the loader once the loading observer attaches
        // below.
        drabeVoViewModel().loading.setValue(false)
        packetDialogLazy.value.packetDigest.setValue(null)
        adapter.update()

        loaderIndicator = LoaderIndicatorController(
                binding!!.progress.progressCircle,
                StateViewController(binding!!.content, binding!!.content),
                null
        )

        with(drabeVoViewModel()) {
            // The refresh starts before the observers attach; their results arrive through the
            // streams below.
            packetsSource.refresh()

            errorEvent.observe(viewLifecycleOwner) {
                // Quiet errors show the empty state; any other error shows the network-error
                // state.
                if (it.quiet) {
                    loaderIndicator.setState(LoaderIndicatorController.EMPTY_STATE)
                } else {
                    loaderIndicator.setState(LoaderIndicatorController.SHOWING_NETWORK_ERROR_STATE)
                }
            }

            packets.observe(viewLifecycleOwner) {
                // Each emitted entry is reduced to its packet, replacing the whole list before the
                // adapter is updated.
                adapter.items = it.map { it.packet }
                adapter.update()
            }

            packetsState.observe(viewLifecycleOwner) {
                // Only a result from the network switches to content; other states leave the
                // indicator as it is.
                if (it == StateViewController.RESULT_FROM_NETWORK) {
                    loaderIndicator.setState(LoaderIndicatorController.SHOWING_CONTENT_STATE)
                }
            }

            // A false value changes nothing; the error and state observers move the indicator off
            // the loader.
            loading.observe(viewLifecycleOwner) { loading ->
                if (loading) loaderIndicator.setState(LoaderIndicatorController.LOADER_STATE)

            }
        }

        // Both flags must be exactly true, so a null counts as false; the digest is stored before
        // show so the dialog can read the selection.
        adapter.onItemClick = { digest ->
            if (digest.isActive == true && digest.isPriced == true) {
                packetDialogLazy.value.packetDigest.value = digest
                dialog.show(requireActivity().supportFragmentManager, null)
            }
        }

        adapter.update()

        adapter.onDisabledItemClick = { _ ->
        }

        adapter.update()

        (binding!!.recycler as RecyclerView).apply {
            // The adapter is attached only after its click handlers are set.
            layoutManager = LinearLayoutManager(this.context)
            adapter = this@DrabeVoDeactivatePacketsFragment.adapter
        }

        binding!!.titleText.setOnClickListener {

        }

        binding!!.footer.setOnClickListener {
            // Resets the indicator to empty and drops any selected packet.
            loaderIndicator.setState(LoaderIndicatorController.EMPTY_STATE)
            packetDialogLazy.value.packetDigest.setValue(null)
        }

        binding!!.actionButton.setOnClickListener {
            // Clears only the selected packet, leaving the indicator state unchanged.
            packetDialogLazy.value.packetDigest.setValue(null)
        }

        binding!!.progress.progressCircle.setOnClickListener {
        }
    }
}
