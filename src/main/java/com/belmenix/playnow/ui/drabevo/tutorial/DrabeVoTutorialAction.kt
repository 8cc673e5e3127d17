/*
 * A tutorial action that can be invoked, where the code chosen at construction decides what it
 * does. Code 2 hands a new action with code 3 to MiscUtils.runOnActivityUi, and code 3 falls
 * through to the default branch.
 */
package com.belmenix.playnow.ui.drabevo.tutorial

import androidx.viewpager2.widget.ViewPager2
import app.multi.MiscUtils
import com.belmenix.playnow.AppLogger

class DrabeVoTutorialAction(
    private val fragment: DrabeVoTutorialFragment,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> fragment.stateProvider?.invoke()
            1 -> (fragment.binding!!.pager as ViewPager2).apply {
                // Advances one page, for example from page 2 to page 3.
                setCurrentItem(currentItem + 1)
            }
            2 -> MiscUtils.runOnActivityUi(fragment, DrabeVoTutorialAction(fragment, 3))
            else -> {
                fragment.ownerProvider?.invoke()
                AppLogger.debug("n7.DrabeVoTutorialFragment", "Navigate To Packets", null)
            }
        }
    }
}
