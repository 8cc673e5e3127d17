/*
 * Yields the given fragment's host activity, throwing IllegalStateException when no activity is
 * attached at call time.
 */
package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class SharedActivityLambda2(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity {
        return fragment.requireActivity()
    }
}
