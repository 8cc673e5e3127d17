/*
 * Shows the remote tenant-default card as a dialog. onCreateView inflates the layout and builds a
 * CardListBinding from its required children, throwing if any is absent. onViewCreated makes a
 * header click dismiss the dialog, adds an icon to the title and feeds dialogState into
 * DispatchLambda. onFragmentResumed sizes the window. binding exists only from onCreateView until
 * onDestroyView, so each binding!! relies on that order.
 */
package com.belmenix.playnow.ui.tenant

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.tv.ui.BaseDialogFragment
import app.binding.CardListBinding
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import androidx.viewbinding.ViewBindings as ViewHelpers
import org.koin.androidx.viewmodel.ext.android.viewModel

class TenantDefaultDialogFragment : BaseDialogFragment() {

    private val viewModel: TenantDefaultViewModel by viewModel()

    internal var binding: CardListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558546, container, false)
        // Id of the required child currently looked up, reported if it is missing
        var missingId = 2131362002
        // Each step sets missingId before its lookup, so the exception below names the first
        // child, in this order, that is absent.
        val button = ViewHelpers.findChildViewById(view, 2131362002) as Button?
        if (button != null) {
            missingId = 2131362073
            val header = ViewHelpers.findChildViewById(view, 2131362073) as ImageView?
            if (header != null) {
                missingId = 2131362151
                val titleText = ViewHelpers.findChildViewById(view, 2131362151) as TextView?
                if (titleText != null) {
                    missingId = 2131362438
                    val messageText = ViewHelpers.findChildViewById(view, 2131362438) as TextView?
                    if (messageText != null) {
                        missingId = 2131362454
                        if (ViewHelpers.findChildViewById(view, 2131362454) as ImageView? != null) {
                            // Assumes the layout root is a CardView; any other root throws
                            // ClassCastException.
                            val root = view as CardView
                            binding = CardListBinding(root, button, header, titleText, messageText)
                            return root
                        }
                    }
                }
            }
        }
        // getResourceName gives the package:type/entry form of the id for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed views; any binding!! after this point throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.header.setOnClickListener { dismiss() }

        val title = getString(2131952499)
        // The title must be non-empty: for an empty string lastIndex is -1, and setSpan rejects
        // that range.
        val titleWithIcon = SpannableString(title)
        val drawable = ContextCompat.getDrawable(requireContext(), 2131231523)!!
        // ImageSpan draws within the drawable's bounds, so they are set to its intrinsic size;
        // without them the icon has no size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // The last character of the title is replaced by the icon
        titleWithIcon.setSpan(ImageSpan(drawable), title.lastIndex, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (binding!!.titleText as TextView).text = titleWithIcon

        // Tied to the view lifecycle, so the observer is removed with the view. The remote
        // tenant item binds the card and its button (DispatchLambda kind 10).
        viewModel.dialogState.observe(viewLifecycleOwner) { DispatchLambda(10, this).invoke(it) }
    }

    override fun onFragmentResumed() {
        // Width and height read the same boolean resource, so they switch between the two
        // dimension pairs together; with no dialog or window, nothing is resized.
        val width = if (resources.getBoolean(2131034118)) resources.getDimensionPixelSize(2131166167) else resources.getDimensionPixelSize(2131166173)
        val height = if (resources.getBoolean(2131034118)) resources.getDimensionPixelSize(2131166166) else resources.getDimensionPixelSize(2131166172)
        dialog?.window?.setLayout(width, height)
    }

    companion object
}
