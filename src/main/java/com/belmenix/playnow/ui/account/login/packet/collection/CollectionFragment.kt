/*
 * Shows one packet's products as a list, with the packet's logo and a close button. The packet
 * digest is read from the fragment arguments and passed to the view model as a parameter.
 * onCreateView binds the layout. onViewCreated then wires the close button to navigate up and
 * makes a selected asset open the media screen together with its list. It also feeds the view
 * model's products, de-duplicated by id, into an adapter that diffs lists on a background executor
 * from Koin.
 */
package com.belmenix.playnow.ui.account.login.packet.collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Z0_2
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.bestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.bestGenericImage
import com.belmenix.playnow.ui.home.HomeFragmentDirections
import com.belmenix.playnow.ui.media.MediaFragment

import common.UiSupport

import diff.ItemDiffCallback

import imageload.GlideTransitions

import java.util.concurrent.Executor

import measurement.ScreenMeasurementParamsProvider

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import androidx.recyclerview.widget.AsyncDifferConfig
import arguments.ArgumentProperty
import kotlinx.serialization.json.Json

class CollectionFragment : Fragment(), ScreenMeasurementParamsProvider {
    private var _binding: Z0_2? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so only touch it while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * Created lazily on first access, so packetDigest must already be set by then.
     */
    private val viewModel: CollectionViewModel by viewModel {
        parametersOf(packetDigest)
    }

    /**
     * Built when the fragment is constructed. The injected executor runs list diffing off the main
     * thread.
     */
    private val adapter: CollectionAdapter = run {
        val backgroundExecutor: Executor = get()
        CollectionAdapter(AsyncDifferConfig.Builder(ItemDiffCallback(2)).setBackgroundThreadExecutor(backgroundExecutor).build(), 0).apply {
            setHasFixedSize(true)
        }
    }

    /**
     * Must be assigned before onViewCreated, which reads it for the view model parameters and the
     * logo. Kept in the arguments, so a fragment that the system makes anew reads it again.
     */
    var packetDigest: PacketDigest by ArgumentProperty(Json { encodeDefaults = true }, PacketDigest.serializer()) { error("packetDigest is not set") }

    override val screenMeasurementParams: Map<String, Any>
        get() = mapOf()

    // Binds the layout by hand and fails on the first required view that is missing.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558507, container, false)
        // Tracks the ID currently being checked, so the exception below names the first required
        // view that was not found.
        var id = 2131361927
        val closeButton = UiSupport.findChildViewById(view, 2131361927) as ImageView?
        if (closeButton != null) {
            id = 2131362468
            val logo = UiSupport.findChildViewById(view, 2131362468) as ImageView?
            if (logo != null) {
                id = 2131362809
                val list = UiSupport.findChildViewById(view, 2131362809) as RecyclerView?
                if (list != null) {
                    id = 2131363030
                    if ((UiSupport.findChildViewById(view, 2131363030) as TextView?) != null) {
                        id = 2131363040
                        if ((UiSupport.findChildViewById(view, 2131363040) as LinearLayout?) != null) {
                            val root = view as RelativeLayout
                            _binding = Z0_2(root, closeButton, logo, list, 15)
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
        // Drops the binding so the fragment does not hold views after they are destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            (c as ImageView).setOnClickListener {
                findNavController().navigateUp()
            }
        }

        (binding.g_2 as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CollectionFragment.adapter
        }

        adapter.apply {
            // Navigates with the chosen asset plus the full asset list the adapter passes along,
            // converted to an array for the directions.
            onSelected = { asset, assets, _ ->
                findNavController().navigate(
                    HomeFragmentDirections.actionGlobalMediaFragment(asset, assets.toTypedArray()),
                    MediaFragment.navOptions,
                )
            }
            notifyDataSetChanged()
        }

        val viewModel = viewModel
        viewModel.products.observe(viewLifecycleOwner) {
            // distinctBy keeps only the first product for each id, so duplicates from the view
            // model never reach the adapter's diffing.
            adapter.submitList(it.distinctBy { asset -> asset.id })
        }
        // The observer above is already registered, so the loaded section's products reach it.
        viewModel.load()

        GlideTransitions.crossFade(
            Glide.with(binding.d as ImageView)
                .load(
                    if (UiSupport.useBrightLogos) {
                        // Picks the bright square logo when UiSupport asks for bright logos,
                        // otherwise the generic one. When no such image exists, the URL passed to
                        // Glide is null.
                        packetDigest.logos.bestColorSquareBrightImage?.url
                    } else {
                        packetDigest.logos.bestGenericImage?.url
                    }
                )
                .centerInside(),
            true,
        ).into(binding.d as ImageView)
    }

    /**
     * Empty companion object. It has no members here.
     */
    companion object
}
