/*
 * Runs the steps after logout in two stages, keyed by action. The ON_ACTIVITY_RESTART_ACTION stage
 * schedules a copy of itself with AFTER_ACTIVITY_RESTART through ActivityRestarter. That copy
 * either restarts the app for a kids profile or pops the settings back stack.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings

import androidx.fragment.app.FragmentManager
import restart.ActivityRestarter
import com.belmenix.playnow.utils.RestartAppAction

class SettingsLogoutAction(
    private val forKids: Boolean?,
    private val fragment: SettingsFragment,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            ON_ACTIVITY_RESTART_ACTION -> {
                ActivityRestarter.schedule(
                    action = Runnable(SettingsLogoutAction(forKids, fragment, AFTER_ACTIVITY_RESTART))
                )
            }
            else -> {
                // A null forKids takes the else path, the same as false, and
                // POP_BACK_STACK_INCLUSIVE removes the "settings" entry as well.
                if (forKids == true) {
                    ActivityRestarter.schedule(
                        Runnable(RestartAppAction("Logged Out on kids theme, restart needed", fragment.requireContext(), false, fragment.requireActivity()))
                    )
                } else {
                    fragment.accountTab?.childFragmentManager?.popBackStack("settings", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }

    companion object {
        const val ON_ACTIVITY_RESTART_ACTION = 0
        const val AFTER_ACTIVITY_RESTART = 1
    }
}
