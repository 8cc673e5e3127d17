package com.belmenix.playnow.ui.account.login

import K3.c_2
import androidx.fragment.app.Fragment
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import q5.v0_2

class AccountViewModelCreator(
    private val owner: AccountViewModelFragmentOwner,
    private val fragment: Fragment
) : () -> AccountViewModel {

    /**
     * Always null, like the parameters below.
     */
    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * Passes the fragment itself as owner, unlike the shared creators, which pass the host
     * activity.
     */
    override fun invoke(): AccountViewModel = c_2.p(
        owner(),
        AccountViewModel::class,
        qualifier,
        parameters,
        v0_2.m(fragment),
    )

}
