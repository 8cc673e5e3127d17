/*
 * Yields the fragment's host activity on every call, and requireActivity throws while the fragment
 * is detached.
 */
package com.belmenix.playnow.ui.account.login

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class AccountSharedActivityViewModelOwner(
    private val fragment: Fragment
) : () -> FragmentActivity {

    override fun invoke(): FragmentActivity = fragment.requireActivity()

}
