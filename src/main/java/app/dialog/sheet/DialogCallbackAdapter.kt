/*
 * Wraps a no-argument callback as a one-argument function, with kind deciding how the argument is
 * used. Kinds 0 to 2 cast it to DialogInterface, run the callback and then dismiss; only kind 2
 * accepts a null callback. Kinds 3 to 6 ignore the argument. Any other kind treats it as a
 * LifecycleOwner and registers an observer holding the callback.
 */
package app.dialog.sheet

import android.content.DialogInterface
import androidx.lifecycle.LifecycleOwner
import app.prefs.delegate.LifecycleCallbackObserver

class DialogCallbackAdapter(
    private val callback: (() -> Unit)?,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val dialog = value as DialogInterface

                // The callback runs before dismiss, so the dialog is still open during the call; a
                // null callback throws here and the dismiss never happens.
                callback!!.invoke()

                dialog.dismiss()
            }

            1 -> {
                val dialog = value as DialogInterface

                callback!!.invoke()

                dialog.dismiss()
            }

            2 -> {
                val dialog = value as DialogInterface

                callback?.invoke()

                dialog.dismiss()
            }

            3 -> {
                callback!!.invoke()
            }

            4 -> {
                callback!!.invoke()
            }

            5 -> {
                callback!!.invoke()
            }

            6 -> {
                callback!!.invoke()
            }

            else -> {
                val owner = value as LifecycleOwner

                val lifecycle = owner.lifecycle

                lifecycle.addObserver(LifecycleCallbackObserver(lifecycle, callback))
            }
        }
    }
}
