/*
 * Produces the fragment's host activity; requireActivity throws if the fragment is not attached
 * when called.
 */
package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class SharedActivityLambda(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity {
        return fragment.requireActivity()
    }
}
