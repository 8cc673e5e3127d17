/*
 * Shows one agreement in a dialog with close, accept and decline buttons, and reports the user's
 * choice through optional callbacks. onCreateView inflates the layout, checks each required child
 * and builds the binding. onViewCreated then uses that binding to wire the buttons, so the binding
 * must exist before onViewCreated runs. onResume sets the window width, and onDestroyView drops
 * the binding.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import analytics.ScreenMeasurable
import com.belmenix.playnow.R
import app.binding.AgreementsScreenBinding
import views.ViewFinder

class AgreementInfoDialogFragment : DialogFragment(), ScreenMeasurable {

    /**
     * Null outside the span between onCreateView and onDestroyView, while the button wiring
     * dereferences it with !!.
     */
    var binding: AgreementsScreenBinding? = null
    /**
     * Both callbacks are set by the caller, and a null one means the matching button only
     * dismisses the dialog.
     */
    var acceptCallback: (() -> Unit)? = null
    var declineCallback: (() -> Unit)? = null

    override fun getScreenMeasurementParams() = mapOf<String, String>()

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_agreement_info, group, false)
        // Every required child has to be present; otherwise the first missing id is reported
        var missingId = R.id.agreement_body
        // missingId is moved forward before each lookup, so a failed lookup leaves it holding that
        // view's id; a missing decline button, for example, leaves
        // agreement_dialog_button_decline.
        if (ViewFinder.findChildViewById<TextView>(view, missingId) != null) {
            missingId = R.id.agreement_button_close_dialog
            val closeButton = ViewFinder.findChildViewById<ImageView>(view, missingId)
            if (closeButton != null) {
                missingId = R.id.agreement_dialog_button_accept
                val acceptButton = ViewFinder.findChildViewById<TextView>(view, missingId)
                if (acceptButton != null) {
                    missingId = R.id.agreement_dialog_button_decline
                    val declineButton = ViewFinder.findChildViewById<TextView>(view, missingId)
                    if (declineButton != null) {
                        missingId = R.id.agreement_dialog_buttons
                        if (ViewFinder.findChildViewById<View>(view, missingId) != null) {
                            // The inflated root is cast to CardView, so a layout with any other
                            // root type throws ClassCastException here.
                            val root = view as CardView
                            binding = AgreementsScreenBinding(root, closeButton, acceptButton, declineButton, 0)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The width comes from the landscape dimension when the tablet flag is true and from the
        // portrait one otherwise, and the height wraps the content.
        dialog?.window?.setLayout(
            if (resources.getBoolean(R.bool.tablet)) resources.getDimensionPixelSize(R.dimen.dialog_width_landscape) else resources.getDimensionPixelSize(R.dimen.dialog_width_portrait),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCanceledOnTouchOutside(false)
        binding!!.agreementButtonCloseDialog.setOnClickListener {
            dismiss()
        }
        binding!!.agreementDialogButtonAccept.setOnClickListener {
            // The callback runs before dismiss, while the close button dismisses without calling
            // either callback.
            acceptCallback?.invoke()
            dismiss()
        }
        binding!!.agreementDialogButtonDecline.setOnClickListener {
            declineCallback?.invoke()
            dismiss()
        }
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    companion object
}
