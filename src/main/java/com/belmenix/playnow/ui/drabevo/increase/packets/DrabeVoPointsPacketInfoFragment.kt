/*
 * Shows the information step of a candy points packet purchase: the price, the subscriber's
 * number, the product title and the e-mail the purchase will use. The view observes the shared
 * DrabeVoViewModel, and its e-mail and regulations values flow through
 * DrabeVoPointsPacketInfoCallback. On first display it runs a resolver chain to find an e-mail.
 * Clicks on five views go to DrabeVoPointsPacketInfoClickListener with modes 0 to 4. The binding
 * exists only between onCreateView and onDestroyView, so callbacks that touch it must arrive while
 * the view is alive.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.drabevo.DrabeVoViewModel
import app.drabevo.CompositeCallback as EmailResultCallback
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import databinding.PointsPacketInfoBinding
import app.text.ContentFormatter
import app.fragmentresult.FragmentLauncher
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.named
import storage.ClockListener
import account.resolve.ResolverChain
import account.resolve.Callback as Resolver
import permissions.PermissionRequester as AnalyticsTracker

class DrabeVoPointsPacketInfoFragment : Fragment(), ScreenMeasurable {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws through !!
     * outside that window.
     */
    var _binding: PointsPacketInfoBinding? = null
    val binding: PointsPacketInfoBinding
        get() = _binding!!
    /**
     * Holds the URL of the latest regulations document, written by the mode 1 callback; it is null
     * when there is no document or the document has no URL.
     */
    var documentUrl: String? = null
    var ownerProducer: (() -> Unit)? = null
    /**
     * sharedViewModel scopes the view model to the hosting activity, so other fragments in the
     * same activity share its e-mail and packet state.
     */
    val viewModel by sharedViewModel<DrabeVoViewModel>()
    val loader = FragmentLauncher(this)
    val tracker = AnalyticsTracker(this)

    override fun getScreenMeasurementParams(): Map<String, Any?>
        = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PointsPacketInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.email.observe(viewLifecycleOwner, Observer<Any?>(DrabeVoPointsPacketInfoCallback(this, 0)))
        viewModel.regulations.observe(viewLifecycleOwner, Observer<Any?>(DrabeVoPointsPacketInfoCallback(this, 1)))
        // hasEmail is set before the lookup starts, so a view recreated while the lookup runs does
        // not start a second one; the result callback resets the flag.
        if (!viewModel.hasEmail && !viewModel.emailResolved) {
            viewModel.hasEmail = true
            val context = requireContext()
            // Koin's get throws if no ClockListener<String> is registered under the
            // purchaseRelatedEmail qualifier.
            val emailStore = get<ClockListener<String>>(named("purchaseRelatedEmail"))
            val deviceResolver = account.resolve.EmailResolver(context, loader, emailStore)
            // The stored e-mail is tried first, then the one found by the device resolver
            ResolverChain(
                listOf<Resolver>(ResolverChain(viewModel.userEmailRepository), deviceResolver)
            ).onStateChanged(EmailResultCallback(0, viewModel, DrabeVoPointsPacketInfoCallback(this, 2)))
        }

        // Called before any e-mail arrives, so an empty field already shows the prompt and the
        // continue label.
        updateButtonLabels()
        // The safe calls leave the footer text null when candyPointsState has no value or no
        // products.
        binding.footer.text =
            viewModel.candyPointsState.value?.products?.firstOrNull()?.title?.lowercase()
        binding.contentTag.text =
            getContext()?.getString(
                R.string.candy_shop_points_packet_info_content,
                (viewModel.candyPointsState.value as PacketDigest?)?.formattedPrice
            )
        binding.summaryText.text =
            getContext()?.getString(
                R.string.candy_shop_add_email,
                (viewModel.candyPointsState.value as PacketDigest?)?.formattedPrice,
                ContentFormatter.subscriberMsisdnLabel(
                    requireContext(),
                    viewModel.subscriber.value
                )
            )
        binding.recycler.setOnClickListener(DrabeVoPointsPacketInfoClickListener(this, 0))
        binding.panel.setOnClickListener(DrabeVoPointsPacketInfoClickListener(this, 1))
        binding.textOne.setOnClickListener(DrabeVoPointsPacketInfoClickListener(this, 2))
        binding.textFour.setOnClickListener(DrabeVoPointsPacketInfoClickListener(this, 3))
        binding.textThree.setOnClickListener(DrabeVoPointsPacketInfoClickListener(this, 4))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view tree, since the fragment can outlive
        // its view.
        _binding = null
    }

    fun updateButtonLabels() {
        // Example: on an empty field, the first call sets the prompt and the continue label. A
        // second call then finds the prompt text and switches the label to change e-mail.
        if (binding.textTwo.text == "") {
            binding.textThree.text = getString(R.string.general_continue)
            binding.textTwo.text = getString(R.string.candy_shop_edit_email)
        } else {
            binding.textThree.text = getString(R.string.candy_shop_change_email)
        }
    }

    companion object
}
