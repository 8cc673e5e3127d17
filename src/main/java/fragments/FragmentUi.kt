package fragments

import androidx.fragment.app.Fragment

/** Runs the action on the UI thread of the fragment's activity; nothing happens once it is detached. */
fun Fragment.runOnActivityUi(action: () -> Unit) {
    activity?.runOnUiThread { action() }
}
