package com.belmenix.playnow.ui.agreements

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.viewbinding.ViewBindings
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.account.account.youraccount.settings.agreements.AgreementsFragment
import com.belmenix.playnow.ui.common.purchase.packet.PacketCallback
import app.binding.ConfirmationBinding
import app.binding.FrameBinding
import app.multi.MiscUtils.Companion.parentChain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Full-screen confirmation dialog showing an HTML message with accept, decline and subtitle
 * actions.
 */
class DaiDialogFragment : DaiBaseDialogFragment() {
    var binding: ConfirmationBinding? = null

    var text: String? = null
    var onAcceptCallback: (() -> Unit)? = null
    var onAgreementsChanged: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialogue_confirmation, parent, false)
        // Id of the view that is looked up, reported when it is missing
        var missingId = R.id.acceptButton
        val acceptButton = ViewBindings.findChildViewById<TextView>(view, R.id.acceptButton)
        if (acceptButton != null) {
            missingId = R.id.declineButton
            val declineButton = ViewBindings.findChildViewById<ImageView>(view, R.id.declineButton)
            if (declineButton != null) {
                missingId = R.id.failedTextView
                val failedTextView = ViewBindings.findChildViewById<TextView>(view, R.id.failedTextView)
                if (failedTextView != null) {
                    missingId = R.id.globalFrameLayout
                    val frameView = ViewBindings.findChildViewById<View>(view, R.id.globalFrameLayout)
                    if (frameView != null) {
                        // Throws ClassCastException if globalFrameLayout is not a FrameLayout. The
                        // root must likewise be a RelativeLayout.
                        val contentFrame = frameView as FrameLayout
                        val globalFrameHolderBinding = FrameBinding(contentFrame, contentFrame, 2)
                        missingId = R.id.subTitle
                        val subTitle = ViewBindings.findChildViewById<TextView>(view, R.id.subTitle)
                        if (subTitle != null) {
                            val root = view as RelativeLayout
                            this.binding = ConfirmationBinding(root, acceptButton,
                                declineButton, failedTextView, globalFrameHolderBinding, subTitle)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding is valid only between onCreateView and onDestroyView.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun enableBtns() {
        // Accept removes all three click listeners and dims the buttons to 0.5, so no second tap
        // fires while the request runs. enableBtns restores them after an error.
        binding!!.acceptButton.setOnClickListener {
            binding!!.globalFrameLayout.progressCircle.visibility = View.VISIBLE
            binding!!.subTitle.setOnClickListener(null)
            binding!!.acceptButton.setOnClickListener(null)
            binding!!.declineButton.setOnClickListener(null)
            binding!!.subTitle.alpha = 0.5f
            binding!!.acceptButton.alpha = 0.5f
            binding!!.declineButton.alpha = 0.5f

            onAcceptCallback?.invoke()
        }

        // This dialog is dismissed before the agreements screen opens. The screen opens only when
        // a parent implements PacketCallback, and that parent must be a MainActivity or the cast
        // throws.
        binding!!.subTitle.setOnClickListener {
            binding!!.globalFrameLayout.progressCircle.visibility = View.GONE
            dismiss()
            parentChain().filterIsInstance<PacketCallback>().firstOrNull()?.let {
                val callback = onAgreementsChanged
                val activity = it as MainActivity
                val fragment = AgreementsFragment()
                fragment.onCloseCallback = callback
                fragment.show(activity.supportFragmentManager, null)
            }
        }

        binding!!.declineButton.setOnClickListener {
            binding!!.globalFrameLayout.progressCircle.visibility = View.GONE
            dismissDialog()
        }

        // Runs on the main dispatcher. binding may already be null here, so it is read with a safe
        // call.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            binding?.let {
                it.acceptButton.alpha = 1f
                it.subTitle.alpha = 1f
                it.declineButton.alpha = 1f
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null text shows as empty, and LinkMovementMethod makes the HTML links tappable.
        binding!!.failedTextView.text = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding!!.failedTextView.movementMethod = LinkMovementMethod.getInstance()
        enableBtns()

        val overlay = binding!!.globalFrameLayout.progressCircle

        viewModel.successLiveData.observe(viewLifecycleOwner) { event ->
            overlay.visibility = View.GONE
            // The event is handled only once
            val content = if (event.dirty) {
                null
            } else {
                event.dirty = true
                event.value
            }
            // Only a first delivery carrying true dismisses the dialog. The Accept's own callback
            // already passed the item on, so the dialog only closes here.
            if (content == true) {
                dismiss()
            }
        }

        // On error, this hides the overlay and shows or refreshes the agreements dialog.
        observeLoading(overlay)

        viewModel.errorLiveData.observe(viewLifecycleOwner) { throwable ->
            if (throwable != null) {
                // Undoes the lock set by the accept click.
                enableBtns()
            }
        }
    }

    companion object {
        fun create(
            message: String,
            onAccepted: (() -> Unit)? = null,
            onDismissCallback: (() -> Unit)? = null,
            onAgreementsChanged: (() -> Unit)? = null,
        ): DaiDialogFragment {
            // The values are held in fields only and are not placed in the arguments bundle.
            val fragment = DaiDialogFragment()
            fragment.text = message
            fragment.onAcceptCallback = onAccepted
            fragment.onDismissCallback = onDismissCallback
            fragment.onAgreementsChanged = onAgreementsChanged
            return fragment
        }
    }
}
