/*
 * Returns the fragment it was built with on every call.
 */
package com.belmenix.playnow.ui.account.login

import androidx.fragment.app.Fragment

class AccountViewModelTvFragmentOwner(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment = fragment

}
