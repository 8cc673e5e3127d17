package app.fragments

import androidx.fragment.app.Fragment
import navigation.Navigator

/** Steps back from [fragment]: the nearest of its parents that is a [Navigator] goes back. */
fun navigateUpFrom(fragment: Fragment) {
    fragment.ancestors().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()
}
