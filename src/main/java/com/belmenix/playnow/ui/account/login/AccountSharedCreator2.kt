package com.belmenix.playnow.ui.account.login

import K3.c_2
import androidx.fragment.app.Fragment
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import q5.v0_2
import viewmodel.SharedActivityViewModel

class AccountSharedCreator2(
    private val owner: AccountSharedActivityOwner2,
    private val fragment: Fragment
) : () -> SharedActivityViewModel {

    /**
     * Always null, so no qualifier is ever passed to the lookup.
     */
    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * The host activity is passed as owner, and the parameters are always null.
     * SharedActivityViewModel is the class requested.
     */
    override fun invoke(): SharedActivityViewModel = c_2.p(
        owner(),
        SharedActivityViewModel::class,
        qualifier,
        parameters,
        v0_2.m(fragment),
    )

}
