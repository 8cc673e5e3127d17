/*
 * Shows a card-style dialog whose single OK button closes it. onCreateView inflates the layout,
 * checks that the OK button, description, icon and title views are all present, and stores a
 * binding holding the root card and the button. onViewCreated then reads that binding to wire the
 * button, so it depends on onCreateView having succeeded. onResume sizes the window from tablet or
 * phone width resources, and onDestroyView clears the binding.
 */
package ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import app.binding.LayoutDialogButtonBinding
import app.binding.ViewLookup
import com.belmenix.playnow.R

class ButtonDialogFragment : DialogFragment() {
    var binding: LayoutDialogButtonBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_button, container, false)
        // Bind the layout, reporting the first required view that is missing
        var missingId = R.id.button_ok
        val buttonOk = ViewLookup.findChild(view, R.id.button_ok) as Button?
        if (buttonOk != null) {
            missingId = R.id.description
            if (ViewLookup.findChild(view, R.id.description) as TextView? != null) {
                missingId = R.id.icon
                if (ViewLookup.findChild(view, R.id.icon) as ImageView? != null) {
                    missingId = R.id.title
                    if (ViewLookup.findChild(view, R.id.title) as TextView? != null) {
                        // This cast requires the layout root to be a CardView; any other root
                        // throws ClassCastException.
                        val root = view as CardView
                        binding = LayoutDialogButtonBinding(4, root, buttonOk)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding on to the destroyed view
        // hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val res = resources
        // The width comes from the tablet or phone dimension, chosen by the is_tablet flag, while
        // the height wraps the content.
        dialog?.window?.setLayout(
            if (res.getBoolean(R.bool.is_tablet)) res.getDimensionPixelSize(R.dimen.material_dialog_width_tablet)
            else res.getDimensionPixelSize(R.dimen.material_dialog_width),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Touches outside the card do not cancel the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background lets the card's own shape show through.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // binding!! throws if onCreateView returned without setting it.
        with(binding!!) {
            buttonOk.setOnClickListener {
                dismiss()
            }
        }
    }
}
