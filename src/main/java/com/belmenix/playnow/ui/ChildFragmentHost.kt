/*
 * Hosts one root fragment in shows_tabs_container of the parent fragment's child manager and sends
 * back navigation through it. Each operation first reads childManager, so nothing happens while
 * the parent is not added.
 */
package com.belmenix.playnow.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.R
import navigation.Navigator

class ChildFragmentHost(private val fragment: Fragment) : Navigator {
    val childManager: FragmentManager? get() = fragment.takeIf { it.isAdded }?.childFragmentManager

    fun attachRootFragment(rootFragment: Fragment) {
        val manager = childManager ?: return

        // The root is added only when the container is empty, so repeated calls keep the first
        // fragment; executePendingTransactions lets findFragmentById see it at once.
        if (manager.findFragmentById(R.id.shows_tabs_container) == null) {
            manager.beginTransaction()
                .add(R.id.shows_tabs_container, rootFragment)
                .commit()
            manager.executePendingTransactions()
        }
    }

    override fun popBackStack(): Boolean {
        // Pops every child back stack entry, and gives false when the parent is detached.
        return childManager?.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE) ?: false
    }

    override fun onBackPressed(): Boolean {
        // Any exception thrown here becomes false.
        return childManager?.runCatching {
            val content = findFragmentById(R.id.shows_tabs_container) as? Navigator
            // The child back stack is popped only when the nested navigator did not handle the press.
            (content?.onBackPressed() == true) || popBackStackImmediate()
        }?.getOrDefault(false) == true
    }
}
