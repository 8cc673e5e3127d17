/*
 * Callback that takes a nullable Boolean and, based on the fixed kind, either opens one of the
 * account fragment's child screens when the value is true or calls isLoading otherwise.
 */
package com.belmenix.playnow.ui.tabs

import com.belmenix.playnow.ui.account.AccountTabFragment

class AccountNavigationHandler(
    val fragment: AccountTabFragment,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        // A null or false argument both mean "cannot open"; any argument that is not a Boolean or
        // null makes this cast throw.
        val canOpen = arg as Boolean?
        val c = fragment
        // Kind 2 never opens a screen, and any kind outside 0–6 falls through to the device
        // screen.
        when (kind) {
            0 -> if (canOpen == true) c.showChildFragment(c.favouriteFragment.value) else c.isLoading()
            1 -> if (canOpen == true) c.showChildFragment(c.userRentalFragment.value) else c.isLoading()
            2 -> c.isLoading()
            3 -> if (canOpen == true) c.showChildFragment(c.recordFragment.value) else c.isLoading()
            4 -> if (canOpen == true) c.showChildFragment(c.reminderFragment.value) else c.isLoading()
            5 -> if (canOpen == true) c.showChildFragment(c.documentFragment.value) else c.isLoading()
            6 -> if (canOpen == true) c.showChildFragment(c.paymentHistoryFragment.value) else c.isLoading()
            else -> if (canOpen == true) c.showChildFragment(c.deviceFragment.value) else c.isLoading()
        }
    }
}
