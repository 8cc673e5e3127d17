package app.profile

import android.view.View

class DialogClickListener(
        private val dialog: ConfirmDialogFragment,
        private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Action 0 confirms before closing; any other action only closes the dialog
        when (action) {
            0 -> {
                // This runs before dismiss, so onPositive always precedes onDismissed.
                dialog.onPositive?.invoke()

                dialog.dialog?.dismiss()
            }
            else -> dialog.dialog?.dismiss()
        }
    }

}
