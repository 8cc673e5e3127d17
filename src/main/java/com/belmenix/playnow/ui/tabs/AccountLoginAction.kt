package com.belmenix.playnow.ui.tabs

import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentHistoryFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugFragment
import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouriteFragment
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFragment
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderFragment
import com.belmenix.playnow.ui.account.account.yourcontent.rental.UserRentalFragment

/**
 * What an account deep link does once the login state is known: a logged-in subscriber gets the
 * account screen of [kind] (0 favourites, 2 report a bug, 3 recordings, 4 reminders, 5 documents,
 * 6 payments, 7 devices, 24 the account itself (SwitchCallback kind 24's case), any other the
 * rentals); anyone else gets the login dialog.
 */
class AccountLoginAction(private val account: AccountTabFragment, private val kind: Int) : (Boolean?) -> Unit {
    override fun invoke(loggedIn: Boolean?) {
        if (loggedIn != true) {
            (account.activity as? MainActivity)?.showLoginDialog()
            return
        }
        // The account tab's root page is the account screen itself, so kind 24 has nothing to open.
        if (kind == 24) return
        account.showChildFragment(
            when (kind) {
                0 -> FavouriteFragment()
                2 -> ReportBugFragment()
                3 -> RecordFragment()
                4 -> ReminderFragment()
                5 -> DocumentFragment()
                6 -> PaymentHistoryFragment()
                7 -> DeviceFragment()
                else -> UserRentalFragment()
            }
        )
    }
}
