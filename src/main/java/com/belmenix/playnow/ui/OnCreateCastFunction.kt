/*
 * Shows the activity's cast controller fragment first, then calls lockPortraitOnPhone on that same
 * activity.
 */
package com.belmenix.playnow.ui

internal class OnCreateCastFunction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        activity.showFragment(activity.castControllerFragment)
        activity.lockPortraitOnPhone()
    }
}
