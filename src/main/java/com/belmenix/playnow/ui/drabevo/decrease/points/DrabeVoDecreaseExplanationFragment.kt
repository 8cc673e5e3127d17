/*
 * Shows an explanation screen for decreasing points and, on request, loads packets through the
 * activity-shared DrabeVoViewModel. onCreateView binds the layout into ActivatePacketBinding, and
 * onViewCreated wires LiveData observers and click listeners around it. Tapping the explanation
 * shows a loader and calls loadPacketsToStore. If any loaded packet has remaining quantity, the
 * packets are stored; otherwise a measurement event is sent. A non-null packetsState then
 * navigates to the products screen. Navigation, error reporting and measurement go to the nearest
 * matching ancestor found by walking parentChain.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import errors.ErrorReporter
import analytics.ScreenMeasurable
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
import app.drabevo.DrabeVoViewModel
import app.drabevo.remainingQuantity
import app.binding.ActivatePacketBinding
import app.binding.FrameBinding
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import measurement.ScreenMeasurementListener
import navigation.CandyShopPresenter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.multi.MiscUtils.Companion.parentChain
import views.ViewFinder

@Suppress("TooManyFunctions")
class DrabeVoDecreaseExplanationFragment : Fragment(), ScreenMeasurable {

    /**
     * sharedViewModel scopes this to the host activity, so packetsState set by
     * DrabeVoPacketsToDecreaseFragment is the same LiveData observed here.
     */
    internal val viewModel by sharedViewModel<DrabeVoViewModel>()
    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated dereferences it with !!.
     */
    internal var binding: ActivatePacketBinding? = null
    var callback: (() -> Unit)? = null
    /**
     * Assigned in onViewCreated before any observer or click listener that uses it is registered.
     */
    internal lateinit var progressHelper: LoaderIndicatorController

    /**
     * Recomputed on every read by walking parentChain. It is null when no ancestor implements
     * CandyShopPresenter, and then each navigation call is skipped.
     */
    val navigator: CandyShopPresenter?
        get() = parentChain().filterIsInstance<CandyShopPresenter>().firstOrNull()
    /** The nearest ancestor that shows errors; null when there is none. */
    fun findListenerInParents(): ErrorReporter? =
        parentChain().firstOrNull { it is ErrorReporter } as? ErrorReporter

    /**
     * The cast of a null lookup result to the nullable type yields null, so every measurement call
     * becomes a no-op without a listening ancestor.
     */
    val measurementListener: ScreenMeasurementListener?
        get() = parentChain().firstOrNull { it is ScreenMeasurementListener } as ScreenMeasurementListener?

    override fun getScreenMeasurementParams(): Map<String, Any>
        = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binds every required view of the layout and fails with the id of the first missing one
        val view = inflater.inflate(2131558498, container, false)
        // Holds the id currently being checked, so the exception below names the first lookup that
        // failed. For example, if the ImageView is found but 2131362144 is not, missingId is still
        // 2131362144 at the throw.
        var missingId = 2131361931
        // This ImageView is only checked for presence and is not stored in the binding.
        if (ViewFinder.findChildViewById<ImageView>(view, 2131361931) != null) {
            val content = view as RelativeLayout
            missingId = 2131362144
            val subtitleText = ViewFinder.findChildViewById<TextView>(view, 2131362144)
            if (subtitleText != null) {
                missingId = 2131362151
                if (ViewFinder.findChildViewById<TextView>(view, 2131362151) != null) {
                    missingId = 2131362247
                    val explanationText = ViewFinder.findChildViewById<TextView>(view, 2131362247)
                    if (explanationText != null) {
                        missingId = 2131362366
                        val progressView = ViewFinder.findChildViewById<View>(view, 2131362366)
                        if (progressView != null) {
                            val progressCircle = progressView as FrameLayout
                            val progress = FrameBinding(progressCircle, progressCircle, 1)
                            missingId = 2131362438
                            val descriptionText = ViewFinder.findChildViewById<TextView>(view, 2131362438)
                            if (descriptionText != null) {
                                missingId = 2131363122
                                val footer = ViewFinder.findChildViewById<LinearLayout>(view, 2131363122)
                                if (footer != null) {
                                    // Built only when every lookup succeeded. The root layout is
                                    // returned as the fragment's view.
                                    binding = ActivatePacketBinding(
                                        content,
                                        content,
                                        subtitleText,
                                        explanationText,
                                        progress,
                                        descriptionText,
                                        footer
                                    )
                                    return content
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
        // Drops the view references so the fragment does not hold a destroyed view hierarchy.
        binding = null
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit = with(binding!!) {
        // Blocks repeated taps from starting parallel loads. Only errorEvent resets it, so after a
        // successful load further taps do nothing while this view lives.
        var displaySelectionProgress = false
        progressHelper = LoaderIndicatorController(
            progress.progressCircle,
            StateViewController(content, content),
            null
        )
        with(viewModel) {
            // On error, the flag is reset so the next tap can retry, and the loader is hidden. A
            // value that is not a Throwable is reported as null.
            errorEvent.observe(viewLifecycleOwner) {
                displaySelectionProgress = false
                progressHelper.hide()
                findListenerInParents()?.report(it as? Throwable)
            }
            // Example: remaining quantities [0, 3] match any, so the packets are stored. With [0,
            // 0] or an empty list, only the explanation measurement is sent. The loader is hidden
            // in both cases.
            packets.observe(viewLifecycleOwner) { packets ->
                if (packets.any { it.remainingQuantity > 0 })
                    viewModel.storePacketToDecrease(packets)
                else
                    measurementListener?.sendPointsDecreaseExplanation()
                progressHelper.hide()
            }
            // LiveData delivers its current value to a new observer, so an already non-null
            // packetsState navigates as soon as this view is created.
            packetsState.observe(viewLifecycleOwner) {
                if (it != null) navigator?.navigateToDecreaseProductsFragment()
            }
        }

        explanation.setOnClickListener {
            if (!displaySelectionProgress) {
                displaySelectionProgress = true
                progressHelper.showLoading()
                viewModel.loadPacketsToStore()
            }
        }

        // Navigates straight to the products screen without loading or showing the loader.
        button.setOnClickListener { navigator?.navigateToDecreaseProductsFragment() }

        // Records the support-agent click before opening the error screen.
        footer.setOnClickListener {
            measurementListener?.sendPointsDecreaseExplanationSupportAgentClick()
            navigator?.navigateToDecreaseErrorFragment()
        }

        // Consumes clicks while the progress overlay is shown
        progress.progressCircle.setOnClickListener { }
    }

    companion object
}
