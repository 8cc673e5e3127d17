/*
 * Runs one deferred action on MainActivity chosen by kind: rebuilding the current fragment,
 * handling the launch intent's link, showing the profile picker, popping the back stack with
 * follow-ups, clearing the dialog-shown flag, or starting InternetPollingService in the
 * foreground. Kind 2 installs kind 3 as the picker's selection callback, so choosing a profile
 * pops the picker and reapplies the navigation theme for the current kidsMode.
 */
package com.belmenix.playnow.ui

import android.content.Intent
import android.net.Uri
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.model.profile.ProfileEnabledItem
import navigation.openUri

/**
 * Deferred actions of [MainActivity]; [kind] selects which one runs.
 */
class MainActivityTask(
    val activity: MainActivity,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // The flag is set before the current fragment is rebuilt below.
                activity.findTabsFragment()?.tabsInitialized = true

                activity.currentFragment()?.let { fragment ->
                    // Rebuild the current fragment in a new transaction
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    // Detach and attach in one transaction recreate the fragment's view; commit is
                    // asynchronous, so this happens after invoke returns.
                    transaction.detach(fragment)
                    transaction.attach(fragment)
                    transaction.commit()
                }
            }

            1 -> {
                activity.handleIntentLink(activity.intent)
            }

            2 -> {
                // The cast throws if the setting holds another type; a null or false flag skips
                // the picker.
                if ((activity.profileSettings.value.value as ProfileEnabledItem).profilesEnabled == true) {
                    activity.profilesFragment.onProfileSelected = MainActivityTask(activity, 3)

                    activity.showFragment(activity.profilesFragment)

                    activity.lockPortraitOnPhone()
                }
            }

            3 -> {
                activity.supportFragmentManager.popBackStack()

                activity.findTabsFragment()?.applyNavigationTheme(activity.tabsState.kidsMode)
            }

            4 -> {
                val manager = activity.supportFragmentManager
                manager.popBackStack()
            }

            5 -> {
                activity.supportFragmentManager.popBackStack()

                activity.findTabsFragment()?.openUri(Uri.parse("app://pakiety"))
            }

            6 -> {
                activity.dialogState.value.isShowing = false
            }

            else -> {
                val notificationText = activity.getString(2131952091)
                val intent = Intent(activity, InternetPollingService::class.java)
                intent.putExtra("extra_notification_title", notificationText)
                // Any kind other than 0 to 6 starts the service that MainActivityHandler kind 6
                // stops.
                activity.startForegroundService(intent)
            }
        }
    }
}
