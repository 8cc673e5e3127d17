/*
 * Zero-argument function that returns the fragment it was built with, as a view model owner.
 */
package com.belmenix.playnow.ui.player.overlay.live

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentProvider(
    private val fragment: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Fragment {
        return fragment
    }
}
