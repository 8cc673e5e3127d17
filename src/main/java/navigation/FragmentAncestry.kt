package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import fragmentutils.parentFragments
import extensions.replaceFragment as replaceInContainer

/** The fragment's ancestors, the nearest first. */
fun Fragment.ancestorFragments(): Sequence<Fragment> = parentFragments()

/** Shows [fragment] in [containerId] in place of what is there, on the back stack. */
fun FragmentManager.replaceFragment(fragment: Fragment, containerId: Int) = replaceInContainer(fragment, containerId)
