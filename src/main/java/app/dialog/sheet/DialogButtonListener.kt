/*
 * Forwards a click to one of the owner fragment's callbacks, passing the fragment's dialog. Kind 0
 * selects positive, 1 negative, and any other kind cancel; a null callback makes the click do
 * nothing.
 */
package app.dialog.sheet

import android.view.View

class DialogButtonListener(private val owner: ConfirmDialogFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                owner.positiveCallback?.invoke(owner.requireDialog())
            }

            1 -> {
                owner.negativeCallback?.invoke(owner.requireDialog())
            }

            else -> {
                owner.cancelCallback?.invoke(owner.requireDialog())
            }
        }
    }
}
