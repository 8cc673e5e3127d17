package com.belmenix.playnow.ui

import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType

/** What screens ask of the activity that hosts them. */
interface UiCallbacks {
    fun showDrabeVoFragment(candySubFragment: DrabeVoFragmentType)
}
