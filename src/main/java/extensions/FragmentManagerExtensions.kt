package extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows [fragment] in [containerId] in place of what is there; the step goes on the back stack,
 * so going back shows the previous screen again.
 */
fun FragmentManager.replaceFragment(fragment: Fragment, containerId: Int) {
    beginTransaction()
        .replace(containerId, fragment)
        .addToBackStack(null)
        .commit()
}
