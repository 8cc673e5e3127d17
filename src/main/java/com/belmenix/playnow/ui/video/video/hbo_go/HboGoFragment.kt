/*
 * Shows an HBO Go listing in a RecyclerView whose adapter is built from Koin-injected dependencies
 * and wired to navigation, purchase and playback callbacks. onCreateView inflates the binding.
 * onViewCreated builds a loader controller over the progress circle, recycler and error text,
 * installs the adapter listeners, and then refreshes the view model's data source. Navigation goes
 * through the nearest PlaybackTabs ancestor, and playback goes to a VideoHostFragment inside a
 * visible fragment of the activity. An empty or null sections state closes the screen, and
 * onDestroyView detaches the adapter and drops the binding.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivatePacketBinding
import app.binding.ErrorLayoutBinding
import app.binding.FrameBinding
import com.belmenix.playnow.R
import app.datasource.DataSource
import app.cache.holder.DeviceConfig
import app.multi.MiscUtils.Companion.parentChain
import app.talvovex.NdcaStore
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.PlaybackTabs
import app.tv.ui.StateViewController
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.StringQualifier

class HboGoFragment : Fragment(), ScreenMeasurable {
    /**
     * Scoped to this fragment by Koin; its dataSource is refreshed once when the view is created
     * and again each time the adapter's more listener fires.
     */
    internal val viewModel by viewModel<HboGoViewModel>()
    /**
     * Returns an empty map, because measurementParams builds a fresh mapOf() on every read.
     */
    override fun getScreenMeasurementParams() = measurementParams
    private val measurementParams: Map<String, Any>
        get() = mapOf()

    private var binding: ActivatePacketBinding? = null
    /**
     * Built once per fragment instance at construction, so it outlives view recreation; the two
     * string qualifiers pick separate Koin bindings for the adapter's second and third arguments.
     */
    val adapter =
        HboGoAdapter(get(), get<DataSource>(StringQualifier("ex_upc_contextual_info")).data, get(StringQualifier("ndca_contextual_info")))
    /**
     * Assigned only in onViewCreated, so reading loaderIndicator before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: LoaderIndicatorController
    val loaderIndicator: LoaderIndicatorController get() = controller

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ActivatePacketBinding.inflate(inflater, container)
        // Non-null here because it was just assigned; it stays valid until onDestroyView clears
        // it.
        return binding!!.rootView
    }

    companion object

    /**
     * Returns the first PlaybackTabs in parentChain, or null; the listeners call it with ?., so a
     * click with no such ancestor does nothing.
     */
    fun findHost() =
        this.parentChain().filter { it is PlaybackTabs }.firstOrNull() as PlaybackTabs?

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the recycler's adapter first stops the fragment-held adapter from staying
        // attached to the destroyed RecyclerView.
        binding?.recycler?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.run {
            val progressCircle = progressLayout.progressCircle
            val recycler = this.recycler
            val errorText = errorLayout.errorText
            val isTablet = DeviceConfig.isTablet(requireContext())
            // Couples the progress circle with a state switcher between the list and the error
            // text, sized by the device's tablet flag.
            controller = LoaderIndicatorController(
                progressCircle,
                StateViewController(
                    recycler,
                    errorText,
                    isTablet,
                    4,
                ),
                null,
            )

            toolbar.setNavigationOnClickListener {
                requireActivity().supportFragmentManager.popBackStack()
            }

            title.text = getString(R.string.hbo_go_title)

            with(recycler) {
                layoutManager = LinearLayoutManager(context)
                adapter = this@HboGoFragment.adapter
            }
            // Every listener change is followed by a full rebind of the adapter
            adapter.moreListener = { _ ->
                viewModel.dataSource.refresh()
            }
            adapter.notifyDataSetChanged()
            adapter.productClickListener = { slider, product ->
                (
                        findHost()
                            ?.innerNavigateTo(HboGoNavigationEntityDTO(product.type, product.id, product.name, slider))
                        )
            }
            adapter.notifyDataSetChanged()
            // Scans the activity's fragments in order, looks for a VideoHostFragment among the
            // children of each visible one, and plays on the first match; if none matches, the
            // click is ignored.
            adapter.watchListener = { transactionId, pin ->
                val fragment = requireActivity().supportFragmentManager
                    .fragments
                    .firstNotNullOfOrNull { fragment ->
                        if (fragment.isVisible) {
                            findFragment<VideoHostFragment>(fragment.childFragmentManager)
                        } else {
                            null
                        }
                    }
                fragment?.play(transactionId, pin = pin)
            }
            adapter.notifyDataSetChanged()
            // Differs from the details listener only in passing true as innerNavigateTo's second
            // argument with the same extended-UPC entity.
            adapter.buyListener = { upc: UPC ->
                findHost()
                    ?.innerNavigateTo(HboGoNavigationEntityDTO(RentalConstants.EXTENDED_UPC, upc), true)
            }
            adapter.notifyDataSetChanged()
            adapter.detailsListener = { upc: UPC ->
                findHost()
                    ?.innerNavigateTo(HboGoNavigationEntityDTO(RentalConstants.EXTENDED_UPC, upc))
            }
            adapter.notifyDataSetChanged()
            // Makes the target slider reuse the source slider's recycled views instead of
            // inflating its own.
            adapter.sharedPoolListener = { fromSlider, toSlider ->
                toSlider.viewPool = fromSlider.recycledViewPool
            }
            adapter.notifyDataSetChanged()
            // Only null or empty lists react here, by popping the back stack; non-empty sections
            // change nothing in this observer.
            viewModel.sectionsState.observe(viewLifecycleOwner) { sections ->
                if (sections.isNullOrEmpty()) {
                    requireActivity().supportFragmentManager.popBackStack()
                }
            }
            viewModel.dataSource.refresh()
        }
    }

}
