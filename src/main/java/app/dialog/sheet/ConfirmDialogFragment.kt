/*
 * Shows a bottom-sheet confirmation with an optional title, message, positive action and negative
 * action. Callers set the public text and callback fields before the view is created. onCreateView
 * inflates the layout and collects five required child views into a binding, then onViewCreated
 * fills those views from the fields and attaches DialogButtonListener instances. onDestroyView
 * clears the binding again. The listeners read the callbacks from this fragment at click time,
 * while each button's visibility is fixed when the view is created. onCreateDialog adds a show
 * listener that opens the sheet fully expanded.
 */
package app.dialog.sheet

import app.binding.ConfirmationBinding
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ConfirmDialogFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated dereferences it with !!
     * and relies on that window.
     */
    var binding: ConfirmationBinding? = null

    var title: CharSequence? = null
    var message: CharSequence? = null
    var positiveText: CharSequence? = null
    /**
     * The positive button is shown only when this is non-null, whatever positiveText holds.
     */
    var positiveCallback: ((DialogInterface) -> Unit)? = null
    var negativeText: CharSequence? = null
    var negativeCallback: ((DialogInterface) -> Unit)? = null
    /**
     * Runs both when the dialog is cancelled and when the close button is tapped.
     */
    var cancelCallback: ((DialogInterface) -> Unit)? = null

    override fun onCancel(dialog: DialogInterface) {
        val callback = cancelCallback

        callback?.invoke(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the container only supplies layout parameters.
        val view = inflater.inflate(2131558433, container, false)

        // Id of the view being looked up, reported if it is missing
        var id = 2131362073
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, id)
        // Each lookup sets id before its null check, so the exception below names the first view
        // that was not found.
        if (closeButton != null) {
            id = 2131362612
            val messageView = ViewBindings.findChildViewById<TextView>(view, id)
            if (messageView != null) {
                id = 2131362736
                val negativeButton = ViewBindings.findChildViewById<TextView>(view, id)
                if (negativeButton != null) {
                    id = 2131362847
                    val positiveButton = ViewBindings.findChildViewById<TextView>(view, id)
                    if (positiveButton != null) {
                        id = 2131363112
                        val titleView = ViewBindings.findChildViewById<TextView>(view, id)
                        if (titleView != null) {
                            // The root must be a FrameLayout; any other root type fails this cast.
                            val layout = view as FrameLayout

                            binding = ConfirmationBinding(layout, closeButton, messageView, negativeButton, positiveButton, titleView)

                            return layout
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null, with id still holding that view's id.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val title = title
        val titleView = binding!!.title

        titleView.text = title
        titleView.isVisible = title != null

        val message = message
        val messageView = binding!!.message

        messageView.text = message
        messageView.isVisible = message != null

        val positiveCallback = positiveCallback
        val positiveButton = binding!!.positiveButton as TextView

        // Visibility follows the callback, not the text: a set callback with null positiveText
        // shows an empty button.
        if (positiveCallback != null) {
            positiveButton.text = positiveText
            // Kind 0 routes clicks to positiveCallback, kind 1 to negativeCallback, and kind 2
            // falls to the listener's cancel branch.
            positiveButton.setOnClickListener(DialogButtonListener(owner = this, kind = 0))
            positiveButton.isVisible = true
        } else {
            positiveButton.isVisible = false
        }

        val negativeCallback = negativeCallback
        val negativeButton = binding!!.negativeButton as TextView

        if (negativeCallback != null) {
            negativeButton.text = negativeText
            negativeButton.setOnClickListener(DialogButtonListener(owner = this, kind = 1))
            negativeButton.isVisible = true
        } else {
            negativeButton.isVisible = false
        }

        val closeButton = binding!!.closeButton

        // The close button is never hidden here; tapping it runs cancelCallback, and the listener
        // itself does not dismiss the dialog.
        closeButton.setOnClickListener(DialogButtonListener(owner = this, kind = 2))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The show listener expands the sheet each time the dialog is shown.
        dialog.setOnShowListener(ExpandOnShowListener())

        return dialog
    }

    companion object
}
