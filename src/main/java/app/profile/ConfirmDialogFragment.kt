/*
 * Shows a confirmation dialog whose texts, confirm-button visibility and callbacks are plain
 * properties set before it is shown; they are not saved to arguments, so a recreated fragment
 * starts with the defaults. onViewCreated copies them into the binding once, and clicks on the
 * confirm button, message and icon reach DialogClickListener with codes 0, 1 and 2, where only
 * code 0 runs onPositive before dismissing. onDismissed runs from onDismiss however the dialog
 * closes. onResume sizes the window, and the binding exists only between onCreateView and
 * onDestroyView.
 */
package app.profile

import analytics.ScreenMeasurable
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import app.binding.ConfirmationBinding
import com.belmenix.playnow.R

class ConfirmDialogFragment : DialogFragment(), ScreenMeasurable {

    override fun getScreenMeasurementParams(): Map<String, Any>
        = emptyMap()

    var title: String = ""
    var description: String = ""
    var message: String = ""

    var confirmText: String = ""
    var confirmVisible = false

    var onPositive: (() -> Unit)? = null
    var onDismissed: (() -> Unit)? = null

    /**
     * Cleared in onDestroyView so the fragment holds no views after they are destroyed.
     */
    private var binding: ConfirmationBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = ConfirmationBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }

    override fun onResume() {
        super.onResume()

        val resources = resources
        val dialog = dialog
        val window = dialog?.window

        // Landscape or tablet devices get the wider fixed width; height always wraps the content.
        val width = if (resources.getBoolean(R.bool.is_landscape_or_tablet))
            resources.getDimensionPixelSize(R.dimen.dialog_fragment_width_tab_1)
        else
            resources.getDimensionPixelSize(R.dimen.dialog_fragment_width_phone_1)

        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only outside taps are disabled here; the cancelable flag is left as it is.
        dialog?.apply { setCanceledOnTouchOutside(false) }

        // binding was set in onCreateView, which runs before this.
        with(binding!!) {
            title.text = this@ConfirmDialogFragment.title
            description.text = this@ConfirmDialogFragment.description

            // An empty description hides its view, so no blank row is left.
            description.isGone = this@ConfirmDialogFragment.description.isEmpty()

            message.text = this@ConfirmDialogFragment.message

            confirmButton.text = confirmText
            // Hidden unless confirmVisible was set true before the view was created.
            confirmButton.isGone = !confirmVisible
            // The shared layout's action button belongs to the player settings; this dialog has none.
            actionButton.isGone = true

            confirmButton.setOnClickListener(DialogClickListener(this@ConfirmDialogFragment, 0))
            message.setOnClickListener(DialogClickListener(this@ConfirmDialogFragment, 1))
            icon.setOnClickListener(DialogClickListener(this@ConfirmDialogFragment, 2))
        }
    }

    companion object

}
