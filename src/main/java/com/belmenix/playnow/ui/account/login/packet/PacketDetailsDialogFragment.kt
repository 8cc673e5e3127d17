/*
 * Shows one packet's details in a dialog and routes every user action to PacketDetailsViewModel,
 * which is built for the packet id. onCreateView inflates the layout and fills a nullable binding;
 * onViewCreated relies on that binding, wires buttons and two horizontal lists, then observes
 * shared and per-packet LiveData. The observers either dismiss the dialog, start playback, start a
 * purchase or hand navigation parameters to the view model's navigator. The binding and the
 * purchase callback live only between onCreateView and onDestroyView. Loading starts only after
 * all observers are attached.
 */
package com.belmenix.playnow.ui.account.login.packet

import adapter.RelatedPacketsAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.account.login.packet.collection.CollectionAdapter
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketDialog
import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseViewModel
import contextual.ContextualInfo
import databinding.PacketDetailsBinding
import delegate.FlagDelegate
import delegate.ValueDelegate
import diff.ItemDiffCallback
import java.util.concurrent.Executor
import measurement.ScreenMeasurable
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import viewmodel.PacketSharedViewModel
import androidx.recyclerview.widget.AsyncDifferConfig

/**
 * Reports the packet id as a screen-measurement parameter and sizes its own window on each resume.
 */
class PacketDetailsDialogFragment : DialogFragment(), ScreenMeasurable {

    private var packetId: Long by ValueDelegate(17)
    private var transitionFromTab: Boolean by FlagDelegate(17)
    private var isPointsPacket: Boolean by ValueDelegate(18)

    /**
     * Runs on every dismissal, whether from the close button, a purchase result or starting
     * playback.
     */
    var dismissCallback: (() -> Unit)? = null

    /**
     * The view model is created lazily on first access, so packetId must already be readable when
     * onViewCreated first touches viewModel.
     */
    private val viewModel: PacketDetailsViewModel by viewModel {
        parametersOf(packetId)
    }
    /**
     * Koin's sharedViewModel scopes this to the host activity, so purchase results can come from
     * other screens.
     */
    private val sharedViewModel: PacketSharedViewModel by sharedViewModel()
    private val contextualInfo: ContextualInfo = get(named("ndca_contextual_info"))

    private val purchaseViewModel: PacketPurchaseViewModel by sharedViewModel()

    /**
     * Adapters are built when the fragment is constructed, so Koin must already provide an
     * Executor at that point.
     */
    private val relatedPacketsAdapter =
        RelatedPacketsAdapter(get<Executor>(), contextualInfo)

    /**
     * Stable ids must be enabled before the adapter is attached to a RecyclerView, otherwise
     * RecyclerView throws.
     */
    private val collectionAdapter =
        CollectionAdapter(AsyncDifferConfig.Builder(ItemDiffCallback(2)).setBackgroundThreadExecutor(get<Executor>()).build(), 1).apply {
            setHasStableIds(true)
        }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding!! calls in onViewCreated
     * depend on that window.
     */
    private var binding: PacketDetailsBinding? = null

    /**
     * One instance is reused; purchaseViewModel.callback shows it whenever the shared purchase
     * flow asks.
     */
    private val deactivatePacketDialog = DeactivatePacketDialog()

    private val playNowApi: PlayNowApi by inject()

    private var hasSubscriber: Boolean? = null
    private var isPacketActive: Boolean? = null
    private val clickDelayMillis = 500L
    private var lastClickTime: Long = 0

    /**
     * Rebuilt on each read, for example packetId 42 gives {"packetId" to "42"}.
     */
    override val screenMeasurementParams: Map<String, String>
        get() = mapOf("packetId" to packetId.toString())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because DialogFragment attaches the returned view to its
        // dialog itself.
        val view = inflater.inflate(2131558522, container, false)

        // Every listed view must exist in the layout; a missing one is reported by its resource name.
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )

        // The layout's root must be a CardView, otherwise this cast throws ClassCastException.
        val root = view as CardView
        binding = PacketDetailsBinding(
            root,
            findRequired<TextView>(2131361867),
            findRequired<TextView>(2131361991),
            findRequired<ImageView>(2131362053),
            findRequired<RecyclerView>(2131362061),
            findRequired<TextView>(2131362062),
            findRequired<TextView>(2131362110),
            findRequired<TextView>(2131362422),
            findRequired<RecyclerView>(2131362476),
            findRequired<TextView>(2131362477),
            findRequired<TextView>(2131362651),
            findRequired<ImageView>(2131362697),
            findRequired<TextView>(2131362700),
            findRequired<ImageView>(2131362701),
            findRequired<TextView>(2131362708)
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The purchase view model outlives this view, so the callback that captures this fragment
        // is cleared here.
        purchaseViewModel.callback = null
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()

        // Wide screen devices get a wider dialog.
        val windowWidth = if (resources.getBoolean(R.bool.isWideScreenDevice)) {
            resources.getDimensionPixelSize(R.dimen.dialog_packet_details_max_width)
        } else {
            resources.getDimensionPixelSize(R.dimen.dialog_packet_details_width)
        }
        // Height wraps the content, while width comes from one of the two dimensions.
        dialog?.window?.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any non-null purchase result closes the dialog; a null value is ignored.
        sharedViewModel.purchaseResult.observe(viewLifecycleOwner, Observer { result ->
            result ?: return@Observer

            dismiss()
        })

        // The inactive label is hidden when the dialog was opened from a tab.
        binding!!.inactiveLabel.visibility = if (transitionFromTab) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding!!.relatedPacketsList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = relatedPacketsAdapter
        }

        binding!!.collectionList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = collectionAdapter
        }

        // Touches outside the dialog no longer close it, so the close button is the visible way
        // out.
        dialog?.setCanceledOnTouchOutside(false)

        binding!!.closeButton.setOnClickListener {
            dismiss()
        }
        binding!!.playButton.setOnClickListener {
            viewModel.playbackClicked()
        }
        binding!!.purchaseButton.setOnClickListener {
            viewModel.purchaseClicked()
        }
        binding!!.buyForFriendButton.setOnClickListener {
            viewModel.buyForFriendClicked()
        }

        relatedPacketsAdapter.onItemClick = { item ->
            viewModel.relatedPacketClicked(item)
        }
        // Forces every visible row to rebind after the click handler is set.
        relatedPacketsAdapter.notifyDataSetChanged()

        collectionAdapter.onItemClick = { item ->
            viewModel.packetFromCollectionClicked(item)
        }
        collectionAdapter.notifyDataSetChanged()

        // A transparent window background leaves only the card drawn.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        purchaseViewModel.callback = {
            deactivatePacketDialog.show(parentFragmentManager, DeactivatePacketDialog.TAG)
        }

        viewModel.apply {
            // If the subscriber's clientBaseId matches the view model's clientBaseId and a
            // playbackUrl exists, the URL is posted and the dialog closes. Otherwise a purchase
            // starts with the initial and current base ids. For example, ids 5 and 5 with a URL
            // play; ids 5 and 7 lead to purchase(initial, 7).
            playNowApi.subscriber.observe(viewLifecycleOwner, Observer { subscriber ->
                subscriber ?: return@Observer

                subscriber
                    .takeIf { it.clientBaseId == clientBaseId }
                    ?.playbackUrl
                    ?.let {
                        startPacketPlaybackEvents.post(it)
                        dismiss()
                        return@Observer
                    }

                purchase(subscriber.initialClientBaseId, subscriber.clientBaseId)
            })

            // The three navigation streams each skip null and pass their value unchanged to the
            // view model's navigator.
            navigateEvents.observe(viewLifecycleOwner, Observer { params ->
                params ?: return@Observer

                navigator.navigateToProductFragment(params)
            })

            navigateForBuyingOnItvPointsEvents.observe(
                viewLifecycleOwner,
                Observer { productId ->
                    productId ?: return@Observer

                    navigator.navigateForBuyingOnItvPoints(productId)
                })

            navigateForManagingEvents.observe(viewLifecycleOwner, Observer { productId ->
                productId ?: return@Observer

                navigator.navigateForManaging(productId)
            })

            // Started last so that every observer above is registered before downloads and loading
            // produce results.
            downloads.start()
            load.start()
        }
    }

    companion object
}
