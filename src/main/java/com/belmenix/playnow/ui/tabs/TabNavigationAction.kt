/*
 * Deferred navigation step on a held fragment, chosen by kind: 0 opens a SpecialNavigator, 1 pops
 * a Navigator's back stack, and any other kind shows a new RentalFragment inside the video tab.
 */
package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.video.VideoTabFragment
import com.belmenix.playnow.ui.video.rental.RentalFragment
import navigation.Navigator
import app.tv.ui.SpecialNavigator

class TabNavigationAction(
    val navigator: Fragment?,
    val kind: Int
) : () -> Unit {

    override fun invoke() {

        when (kind) {
            // The fragment must implement the type that matches kind; otherwise the cast throws at
            // invoke time.
            0 -> (navigator as SpecialNavigator).open()
            1 -> (navigator as Navigator).popBackStack()
            else -> (navigator as VideoTabFragment).showChildFragment(RentalFragment())
        }
    }
}
