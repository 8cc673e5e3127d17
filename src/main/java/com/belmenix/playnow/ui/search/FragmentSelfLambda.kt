/*
 * Returns the fragment it was built with, unchanged, every time it is invoked.
 */
package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment

internal class FragmentSelfLambda(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
