package backpress

import androidx.fragment.app.Fragment
import navigation.Navigator

/** Offers a back press to the screen's child pane, then to its child back stack; false when neither took it. */
fun Fragment.handleBackPressed(): Boolean {
    if (this is Navigator && popChildFragment()) return true
    if (childFragmentManager.backStackEntryCount == 0) return false
    childFragmentManager.popBackStack()
    return true
}
