/*
 * Shows a dialog for activating a packet. It sizes and styles the window, fills a header with the
 * packet's background, logo and disclaimer, and for points packets also the points balance. It
 * then stacks child step fragments in the container. When the digest says the packet cannot be
 * bought, a not-available step is shown. Otherwise a details step is shown, and its continue adds
 * a confirmation step. The dialog dismisses when a step closes or confirms, or when the view model
 * publishes any active product list. onViewCreated reads packetDigest and confirmId once, so
 * callers must set them before the view is created.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import analytics.ScreenMeasurable
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.binding.ActivatePacketBinding
import app.fragmentresult.ActivityResult
import app.fragmentresult.FragmentLauncher
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.common.dto.getBestGrayscaleSquareImage
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsViewModel
import errors.ErrorReporter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import permissions.PermissionRequester
import app.multi.MiscUtils.Companion.parentChain

/**
 * Reports packetId as its screen measurement parameter, and hands activity and permission results
 * to its launcher and requester helpers.
 */
class ActivatePacketDialogFragment : DialogFragment(), ScreenMeasurable {
    companion object

    private val activatePacketViewModel: ActivePacketViewModel by viewModel()
    private val packetDetailsViewModel: PacketDetailsViewModel by viewModel { parametersOf(packetId) }

    internal var packetId: Long by coil.network.d_2(9)
    internal var isPointsPacket: Boolean by com.bumptech.glide.c_2(9)

    private val fragmentLauncher = FragmentLauncher(this)
    private val permissionRequester = PermissionRequester(this)
    /**
     * Read once at construction from the injected API. A null value is reported as
     * NotLoggedInException in onViewCreated, but the screen is still built.
     */
    private val subscriber: Subscriber? = inject<PlayNowApi>().value.subscriber.value

    internal var transitionFromAccountScreen: Boolean by com.bumptech.glide.load.data.k_2(9)
    private val emailFragment = ActivePacketEmailFragment()

    var packetDigest: PacketDigest? = null
    var confirmId: String? = null
    var onDismissCallback: (() -> Unit)? = null

    /**
     * Walks parentChain() and returns the first entry that implements ErrorReporter. With none, it
     * is null, and every reportError call below is skipped.
     */
    val errorReporter: ErrorReporter?
        get() = parentChain().firstOrNull { it is ErrorReporter } as? ErrorReporter

    /** The activation's view model, the e-mail it goes with, the packet's name and price and its view model
     *  parameters, and the confirmation step that activates it (the handlers read these). */
    internal val viewModel: ActivePacketViewModel get() = activatePacketViewModel
    internal var email: String? = null
    internal val packetName: String? get() = packetDigest?.name
    internal val packetPrice: String? get() = packetDigest?.formattedPrice
    internal fun packetArguments(): Array<Any?> = arrayOf(packetId)
    /**
     * Set only in the buyable branch of onViewCreated, so it stays null for packets that cannot be
     * bought.
     */
    internal var pendingActivation: ActivePacketConfirmationFragment? = null

    /** Goes on to the confirmation step, whose confirm button sends the activation. */
    internal fun activatePacket(confirmation: ActivePacketConfirmationFragment?) {
        // A null confirmation leaves the step stack unchanged.
        confirmation?.let { showFragment(it) }
    }

    private var _binding: ActivatePacketBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and reading it outside that span throws.
     */
    internal val binding
        get() = _binding!!

    override fun getScreenMeasurementParams(): Map<String, String> {
        return mapOf("packetId" to packetId.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val launcher = fragmentLauncher
        // Removes and runs the callback registered for this request code, wrapping data and
        // resultCode. An unknown code finds no callback, so nothing runs; the code is still
        // dropped from the ids below.
        launcher.callbacks.remove(requestCode)?.invoke(ActivityResult(data, resultCode))
        launcher.requestCodes.ids.remove(requestCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ActivatePacketBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework's dismissal handling, on every dismissal, including those
        // triggered by steps and by the product list observer.
        onDismissCallback?.invoke()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        val metrics = resources
        val window = dialog?.window

        // Tablets use dialog_width and other devices use the full width. This
        // runs on every resume, and the height always wraps content.
        val width = if (metrics.getBoolean(R.bool.isTablet)) {
            metrics.getDimensionPixelSize(R.dimen.dialog_width)
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }

        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The transparent background lets the layout draw its own shape, and touches outside the
        // dialog do not close it.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setCanceledOnTouchOutside(false)
        // The layout is shared with other screens: this dialog shows only the views it sets and its steps' container.
        val own = listOf(binding.inactiveLabel, binding.btnClose, binding.pointsInfo, binding.tvDisclaimer, binding.packetBg, binding.packetLogo, view.findViewById<View>(R.id.container))
        (view as ViewGroup).children.forEach { if (it !in own) it.visibility = View.GONE }
        // The inactive label is hidden only when the dialog is opened from the account screen.
        binding.inactiveLabel.visibility = if (transitionFromAccountScreen) View.GONE else View.VISIBLE
        binding.btnClose.setOnClickListener { dismiss() }

        if (subscriber == null) {
            errorReporter?.reportError(NotLoggedInException())
        }

        // Each non-null emission is an error passed to the reporter; null emissions are ignored.
        activatePacketViewModel.candyPointsDataResult.observe(viewLifecycleOwner) { error ->
            error?.let { errorReporter?.reportError(it) }
        }

        activatePacketViewModel.candyPointsDataResource.observe(viewLifecycleOwner) { points ->
            _binding?.pointsInfo?.text = points?.toString()
        }
        // Points packets refresh the points source and show the balance. Other packets hide it and
        // use the content-only disclaimer, with the formatted price inserted in both.
        if (isPointsPacket) {
            activatePacketViewModel.candyPointsDataSource.refresh()
            binding.pointsInfo.visibility = View.VISIBLE
            binding.tvDisclaimer.text = getString(R.string.active_packet_disclaimer, packetDigest?.formattedPrice)
        } else {
            binding.pointsInfo.visibility = View.GONE
            binding.tvDisclaimer.text = getString(R.string.active_packet_disclaimer_content_only, packetDigest?.formattedPrice)
        }

        Glide.with(this)
                .load(packetDigest?.billboards?.getBestGenericImage()?.url)
                .into(binding.packetBg)

        Glide.with(this)
                .load(packetDigest?.logos?.getBestGrayscaleSquareImage()?.url)
                .centerInside()
                .into(binding.packetLogo)

        // Any non-null emission dismisses the dialog, even an empty list.
        activatePacketViewModel.activeProductList.observe(viewLifecycleOwner) {
            if (it != null) dismiss()
        }

        // Only a present digest whose canBuy is false takes this branch. A null digest, or a null
        // canBuy, falls through to the details step.
        if (packetDigest?.canBuy == false) {
            val notAvailableFragment = PacketNotAvailableFragment()
            notAvailableFragment.packetId = packetId
            showFragment(notAvailableFragment)
            notAvailableFragment.onClose = { dismiss() }
            // The isAdded check means a finish that arrives after the step has been removed does
            // not dismiss the dialog.
            notAvailableFragment.onFinish = { if (notAvailableFragment.isAdded) dismiss() }
        } else {
            val detailsFragment = ActivePacketDetailsFragment()
            detailsFragment.packetDigest = packetDigest
            showFragment(detailsFragment)
            val confirmationFragment = ActivePacketConfirmationFragment()
            // Kept so that activatePacket can push this same instance later.
            pendingActivation = confirmationFragment
            confirmationFragment.packetId = packetId
            // A missing confirmId is passed on as an empty string.
            confirmationFragment.confirmId = confirmId ?: ""
            detailsFragment.onClose = { dismiss() }
            confirmationFragment.onConfirm = { dismiss() }
            // Continue adds the confirmation step when it is not already shown, and back pops it
            // off the back stack.
            detailsFragment.onContinue = { if (!confirmationFragment.isAdded) showFragment(confirmationFragment) }
            confirmationFragment.onBack = { childFragmentManager.popBackStack() }
        }
    }

    /**
     * Each call adds the fragment on top of the earlier ones in the container, rather than
     * replacing them, and records a back stack entry under one shared name. For example, after
     * details and then confirmation, one popBackStack removes only the confirmation, and details
     * shows again. The commit runs asynchronously, so isAdded stays false until the transaction
     * executes.
     */
    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            addToBackStack("backstack_state")
            add(R.id.container, fragment)
        }.commit()
    }
}
