/*
 * Fragment that asks the user to accept and activate a points packet. It shares DrabeVoViewModel
 * with its host activity through Koin's sharedViewModel. Its binding lives from onCreateView to
 * onDestroyView. In onViewCreated it hides the loading indicator, observes candyPoints and
 * candyPointsState, fills the title and agreement text once from the current view-model values,
 * and attaches the click listeners. A caller can store pendingAction and set handleResume so the
 * action runs at the next onResume.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics.ScreenMeasurable
import databinding.ActivatePointsPacketBinding
import app.drabevo.DrabeVoViewModel
import app.text.subscriberMsisdnLabel
import app.callbacks3.NotificationCallback
import app.multi.MiscUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import errors.ErrorReporter

class DrabeVoActivatePointsPacketFragment : Fragment(), ScreenMeasurable {
	//region Properties
	val viewModel: DrabeVoViewModel by sharedViewModel()

	var binding: ActivatePointsPacketBinding? = null

	/**
	 * The flag is reset after one resume so the action runs only once. If pendingAction is null,
	 * only the flag is cleared.
	 */
	var handleResume: Boolean = false

	var pendingAction: (() -> Unit)? = null
	//endregion

	companion object {}

	//region Framework Lifecycle
	//region Fragment Lifecycle
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = ActivatePointsPacketBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroyView() {
		super.onDestroyView()

		binding = null
	}

	override fun onResume() {
		super.onResume()

		// Run the deferred action once, if one was requested
		if (handleResume) {
			pendingAction?.invoke()

			handleResume = false
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		binding!!.loadingIndicatorContent.visibility = View.GONE

		// Bind data
		viewModel.run {
			// Using viewLifecycleOwner stops these observers when the view is destroyed.
			candyPoints.observe(viewLifecycleOwner, DrabeVoActivatePointsCallback(this@DrabeVoActivatePointsPacketFragment, 0))
			candyPointsState.observe(viewLifecycleOwner, NotificationCallback(22, this))
		}

		// Update data
		binding!!.titleText.text = getString(2131951725, viewModel.candyPointsState.value?.formattedPrice)
		binding!!.agreementText.text = getString(
			2131951757,
			requireContext().subscriberMsisdnLabel(viewModel.subscriber.value)
		)

		// Bind events
		binding!!.accept.setOnClickListener(DrabeVoActivatePointsClickListener(this, 0))
		binding!!.activateButton.setOnClickListener(DrabeVoActivatePointsClickListener(this, 1))
	}
	//endregion
	//region ScreenMeasurable Interface Implementation
	override fun getScreenMeasurementParams(): Map<String, Any?> = emptyMap()
	//endregion
	//endregion
	//region Helpers
	fun findParentListener() = (MiscUtils.parentChain(this).find { it is ErrorReporter } as? ErrorReporter)
	//endregion
}
