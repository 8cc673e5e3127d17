/*
 * Lets the user enter a voucher number and submit it to a shared VoucherViewModel. onCreateView
 * inflates the layout by resource id, binds six required children by hand, and throws naming the
 * first one that is absent. onViewCreated sets up the toolbar, a click that reveals the add
 * section, and a submit click that sends the typed number under the key "vgcNumber". Result and
 * error flags from the view model are reset and then passed to VoucherFragmentCallback with 0 or
 * 1.
 */
package com.belmenix.playnow.ui.voucher

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.binding.ActivatePacketBinding
import com.belmenix.playnow.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.google.android.material.color.MaterialColors

class VoucherFragment : Fragment(), ScreenMeasurable {

    override fun getScreenMeasurementParams(): Map<String, Any>
        = mapOf()

    companion object

    internal val viewModel by sharedViewModel<VoucherViewModel>()
    internal var binding: ActivatePacketBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated unattached; the container is used only to resolve layout parameters.
        val view = inflater.inflate(2131558552, container, false)
        // Id of the view reported when a required child is missing
        var missingId = 2131363122
        // Each nested step sets missingId to the id it is about to look up, so when any lookup
        // returns null, missingId already names that view for the exception below.
        val toolbar: Toolbar? = ViewBindings.findChildViewById(view, 2131363122)
        if (toolbar != null) {
            missingId = 2131363189
            val voucherAddLayout: LinearLayout? = ViewBindings.findChildViewById(view, 2131363189)
            if (voucherAddLayout != null) {
                missingId = 2131363190
                val buttonText: TextView? = ViewBindings.findChildViewById(view, 2131363190)
                if (buttonText != null) {
                    missingId = 2131363191
                    val infoText: TextView? = ViewBindings.findChildViewById(view, 2131363191)
                    if (infoText != null) {
                        missingId = 2131363194
                        val voucherErrorLayout: LinearLayout? = ViewBindings.findChildViewById(view, 2131363194)
                        if (voucherErrorLayout != null) {
                            missingId = 2131363196
                            val voucherInput: EditText? = ViewBindings.findChildViewById(view, 2131363196)
                            if (voucherInput != null) {
                                // The layout's root has to be a RelativeLayout, or this cast
                                // throws ClassCastException.
                                val root = view as RelativeLayout
                                binding = ActivatePacketBinding(
                                    root,
                                    toolbar,
                                    voucherAddLayout,
                                    buttonText,
                                    infoText,
                                    voucherErrorLayout,
                                    voucherInput
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; the id is converted to its resource name so the
        // message is readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// binding is non-null only between onCreateView and onDestroyView, which is when this
		// runs.
		with(binding!!) {
                (titleBar as Toolbar).run {
                    setNavigationOnClickListener {
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                    title = resources.getString(R.string.voucher_title)
                    // Uses a theme attribute for the title color, with -1 as the fallback if the
                    // attribute does not resolve.
                    setTitleTextColor(MaterialColors.getColor(context, 2130970285, -1))
                }

            (content as TextView).setOnClickListener {
                showAddLayout()
            }

			label.setOnClickListener {

				// Reads the text at click time, so it sends whatever is in the field when the
				// button is pressed, including an empty string.
				val voucherNumber = (control as EditText).text.toString()

				val input: Map<String, Any?> = mapOf(
					"vgcNumber" to voucherNumber
				)

				viewModel.getVoucherInfo(input)
            }
        }
        // The activation's outcome, handled once (the view model is shared): a toast and back on
        // success, the error view on a refusal.
        viewModel.resultState.observe(viewLifecycleOwner) { if (it == true) { viewModel.resultState.value = false; VoucherFragmentCallback(this, 0)() } }
        // Same reset-then-handle pattern as the result flag, with callback index 1 for the refusal
        // case.
        viewModel.errorState.observe(viewLifecycleOwner) { if (it == true) { viewModel.errorState.value = false; VoucherFragmentCallback(this, 1)() } }
    }


    /**
     * Shows statusSection and hides overlaySection; it dereferences binding, so it may only be
     * called while the view exists.
     */
    fun showAddLayout() {
        with(binding!!) {
            (statusSection as LinearLayout).visibility = View.VISIBLE
            (overlaySection as LinearLayout).visibility = View.GONE
        }
    }

}
