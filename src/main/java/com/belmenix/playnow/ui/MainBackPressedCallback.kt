package com.belmenix.playnow.ui

import androidx.activity.OnBackPressedCallback

/**
 * The activity's back callback: every back press goes to MainActivity.handleBackPress, which
 * decides between the open screens, the back stack and the exit confirmation.
 */
class MainBackPressedCallback(val activity: MainActivity, val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.handleBackPress()
    }
}
