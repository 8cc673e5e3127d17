package tasks

import androidx.fragment.app.Fragment

/** A posted step on a screen. Kind 11: the screen, whose product could not be shown, closes (pops its entry). */
class FragmentRunnable(private val kind: Int, private val fragment: Fragment) : Runnable {
    override fun run() {
        if (kind == 11 && fragment.isAdded) {
            fragment.parentFragmentManager.popBackStack()
        }
    }
}
