/*
 * Returns the fragment's host activity on each call; requireActivity throws while the fragment is
 * detached.
 */
package com.belmenix.playnow.ui.player.overlay.vod

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class ActivityOwnerProducer(private val fragment: Fragment) : () -> FragmentActivity {

    override fun invoke(): FragmentActivity =
        fragment.requireActivity()
}
