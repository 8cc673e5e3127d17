package util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import extensions.replaceFragment

/** Shows [fragment] in [containerId] in place of what is there, on the back stack. */
fun FragmentManager.replace(fragment: Fragment, containerId: Int) = replaceFragment(fragment, containerId)
