/*
 * Looks up the fragment's host activity at call time, so the call throws IllegalStateException if
 * the fragment is not attached.
 */
package com.belmenix.playnow.ui.main.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class SharedActivityOwnerProducer(private val fragment: Fragment) : Function0<FragmentActivity>  {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
