package app.multi

import androidx.fragment.app.Fragment
import fragments.runOnActivityUi

/** Runs the action on the UI thread of the fragment's activity; nothing happens once it is detached. */
fun runOnUi(fragment: Fragment, action: () -> Unit) = fragment.runOnActivityUi(action)
