/*
 * Runs the onFragmentResumed hook after every onResume, and subclasses cannot override that order.
 * It also makes the dialog ignore outside taps and gives its window a transparent background.
 */
package app.tv.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    abstract fun onFragmentResumed()

    final override fun onResume() {
        super.onResume()
        onFragmentResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
