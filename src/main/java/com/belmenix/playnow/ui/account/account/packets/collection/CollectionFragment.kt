/*
 * Shows one packet's collection as a screen with the packet logo and a close button over a
 * RecyclerView of products. The packet is read from the fragment arguments and handed to
 * SectionViewModel. Its sections LiveData is observed with a CollectionCallback that submits each
 * list to the adapter, while a second CollectionCallback opens clicked products. The adapter is a
 * field that outlives each view, so onDestroyView detaches it and drops the binding, and
 * onViewCreated links them again.
 */
package com.belmenix.playnow.ui.account.account.packets.collection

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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.AgreementsScreenBinding
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.bestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.bestGenericImage
import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import arguments.ArgumentProperty
import extensions.setupRequestOptions
import java.util.concurrent.Executor
import kotlinx.serialization.json.Json
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CollectionFragment : Fragment(), ScreenMeasurable {

    /**
     * Must be set before the view model is first read and before onViewCreated runs; newInstance
     * sets it. Kept in the arguments, so a fragment that the system makes anew reads it again.
     */
    var packetDigest: PacketDigest by ArgumentProperty(Json { encodeDefaults = true }, PacketDigest.serializer()) { error("packetDigest is not set") }

    private var binding: AgreementsScreenBinding? = null

    private val viewModel: SectionViewModel by viewModel { parametersOf(packetDigest) }

    /**
     * Product rows (kind 0), diffed off the main thread on the injected Executor; the stable ids
     * come from CollectionAdapter.getItemId.
     */
    val adapter = CollectionAdapter(
        AsyncDifferConfig.Builder<Any>(ItemDiffCallback(0))
            .setBackgroundThreadExecutor(get<Executor>())
            .build(),
        0
    ).apply { setHasStableIds(true) }

    override fun getScreenMeasurementParams(): Map<String, Any>
        = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_packet_collection, container, false)
        // id always holds the view being looked up, so when a required view is missing, the
        // exception below names that view.
        var id = R.id.packet_logo
        val packetLogo = ViewBindings.findChildViewById<ImageView>(view, id)
        if (packetLogo != null) {
            id = R.id.close_button
            val closeButton = ViewBindings.findChildViewById<ImageView>(view, id)
            if (closeButton != null) {
                id = R.id.recycler_view
                val recycler = ViewBindings.findChildViewById<RecyclerView>(view, id)
                if (recycler != null) {
                    id = R.id.title
                    if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                        id = R.id.toolbar
                        if (ViewBindings.findChildViewById<LinearLayout>(view, id) != null) {
                            val root = view as RelativeLayout
                            binding = AgreementsScreenBinding(root, packetLogo, closeButton, recycler, 3)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching makes the destroyed RecyclerView unregister from the adapter, which lives as
        // long as the fragment and would otherwise keep a reference to it.
        binding?.sectionCollectionRecycler?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Relies on onCreateView having just set binding; it is null again after onDestroyView.
        with(binding!!) {
            designCloseButton.setOnClickListener {
                parentFragmentManager.popBackStack()
            }

            with(sectionCollectionRecycler) {
                layoutManager = LinearLayoutManager(context)
                adapter = this@CollectionFragment.adapter
            }

            adapter.listener = CollectionCallback(this@CollectionFragment, 0)
            // Rebinds rows already shown, because each row captures the listener when it is bound.
            adapter.notifyDataSetChanged()

            with(viewModel) {
                // Tied to viewLifecycleOwner, so the observer is removed with the view and added
                // again for the next one.
                sections.observe(viewLifecycleOwner, Observer(CollectionCallback(this@CollectionFragment, 1)))

                // Starts a refresh of sectionDataSource each time a view is created.
                sectionDataSource.refresh()
            }

            // Same logo choice as the packet rows: the bright colour square on tablets, the
            // generic image elsewhere.
            Glide.with(packetLogo)
                .load(if (DeviceConfig.isTablet) packetDigest.logos.bestColorSquareBrightImage?.url else packetDigest.logos.bestGenericImage?.url)
                .centerInside()
                .setupRequestOptions(true)
                .into(packetLogo)
        }
    }

    companion object {

        /**
         * Sets packetDigest on a new fragment, which stores it in the arguments before the
         * fragment is added anywhere.
         */
        fun newInstance(packetDigest: PacketDigest) = CollectionFragment().apply {
            this.packetDigest = packetDigest
        }
    }
}
