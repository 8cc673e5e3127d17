/*
 * Handles every click on the settings screen in one listener class, choosing the behaviour from
 * the integer action given at construction rather than from the clicked view. Navigation actions
 * open a child fragment of the fragment's accountTab and do nothing when that tab is null. Logout
 * clears the analytics user and passes a SettingsLogoutAction to the API, and the compatibility
 * action stores the checkbox state. Any action code outside 0 to 8 counts a tap toward unlocking
 * the hidden menu. State is read from and written to the fragment and its SettingsViewModel, which
 * the fragment must hold whenever a click arrives.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import app.binding.SettingsContentBinding

class SettingsClickListener(
    private val fragment: SettingsFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            SUBSCRIBER_MSISDN_ACTION ->
                fragment.accountTab?.subscriberMsisdnSecretTap()
            // The help URL comes from a string resource, and when the fragment has no context the
            // intent is dropped without starting anything.
            HELP_LINK_ACTION -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(fragment.getString(R.string.fragment_settings_help_link))
                )
                fragment.context?.startActivity(intent)
            }
            // Each navigation branch passes the tab's own fragment instance for that section to
            // showChildFragment.
            PAYMENT_HISTORY_ACTION ->
                fragment.accountTab?.let { accountTab ->
                    accountTab.showChildFragment(childFragment = accountTab.paymentHistoryFragment.value)
                }
            DEVICES_ACTION ->
                fragment.accountTab?.let { accountTab ->
                    accountTab.showChildFragment(childFragment = accountTab.deviceFragment.value)
                }
            AGREEMENTS_ACTION ->
                fragment.accountTab?.let { accountTab ->
                    accountTab.showChildFragment(childFragment = accountTab.agreementsFragment.value)
                }
            DOCUMENTS_ACTION ->
                fragment.accountTab?.let { accountTab ->
                    accountTab.showChildFragment(childFragment = accountTab.documentFragment.value)
                }
            HIDDEN_EXO_MENU_ACTION ->
                fragment.accountTab?.let { accountTab ->
                    accountTab.showChildFragment(childFragment = accountTab.hiddenExoMenuFragment.value)
                }
            LOGOUT_ACTION -> {
                fragment.analytics.setLoggedInUserIdForAnalytics(null)
                // kids is the forKids flag of the profile whose id matches activeProfileId. It is
                // null when the subscriber is missing, has no profiles or has no matching profile,
                // and SettingsLogoutAction then treats it like false.
                val kids = fragment.settingsViewModel.subscriber.value?.profiles?.firstOrNull {
                    it.id == fragment.settingsViewModel.subscriber.value?.activeProfileId
                }?.forKids
                fragment.settingsViewModel.playNowApi.logout(
                    SettingsLogoutAction(kids, fragment, SettingsLogoutAction.ON_ACTIVITY_RESTART_ACTION)
                )
            }
            // The binding must be non-null and its content must be a SettingsContentBinding,
            // otherwise the !! or the cast throws.
            COMPATIBILITY_ACTION ->
                fragment.settingsViewModel.widevineL3Repository.saveValue((fragment.binding!!.content as SettingsContentBinding).compatibilityCheckBox.isChecked, null)
            else -> {
                AppLogger.debug(TAG, "Counter number: ${fragment.hiddenMenuTapCount}", null)

                // The counter is pre-incremented, so starting from 0 the tenth tap makes
                // hiddenMenuTapCount equal HIDDEN_MENU_TAPS. Later taps pass 10 and never match again.
                if (++fragment.hiddenMenuTapCount == HIDDEN_MENU_TAPS) {
                    val viewModel = fragment.settingsViewModel
                    // The toast and the save happen only while the menu is not yet enabled, and a
                    // null state counts as not enabled.
                    if (viewModel.hiddenExoMenuState.value != true) {
                        Toast.makeText(fragment.requireContext(), R.string.media_item_hidden_exo_menu_enabled, Toast.LENGTH_LONG).show()
                        viewModel.hiddenExoMenuRepository.saveValue(true, null)
                    }
                }
            }
        }
    }

    companion object {
        private const val SUBSCRIBER_MSISDN_ACTION = 0
        private const val HELP_LINK_ACTION = 1
        private const val PAYMENT_HISTORY_ACTION = 2
        private const val DEVICES_ACTION = 3
        private const val AGREEMENTS_ACTION = 4
        private const val DOCUMENTS_ACTION = 5
        private const val HIDDEN_EXO_MENU_ACTION = 6
        private const val LOGOUT_ACTION = 7
        private const val COMPATIBILITY_ACTION = 8
        private const val TAG = "n7.SettingsFragment"

        /**
         * The tap counter lives on the fragment, so taps accumulate for as long as that fragment
         * instance lives.
         */
        private const val HIDDEN_MENU_TAPS = 10
    }
}
