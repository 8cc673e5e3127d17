package com.belmenix.playnow.ui.cast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Supplies the host activity, which owns the shared view model. */
class ActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {
    /**
     * requireActivity throws IllegalStateException when the fragment is detached from its
     * activity.
     */
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
