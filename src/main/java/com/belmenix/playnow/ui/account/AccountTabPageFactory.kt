package com.belmenix.playnow.ui.account

import androidx.fragment.app.Fragment

/** Builds the account tab's page number [index], as ScreenFactory numbers the account screens. */
class AccountTabPageFactory(private val index: Int) : () -> Fragment {
    override fun invoke(): Fragment = ScreenFactory(index).invoke() as Fragment
}
