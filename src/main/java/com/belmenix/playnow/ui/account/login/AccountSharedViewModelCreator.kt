package com.belmenix.playnow.ui.account.login

import K3.c_2
import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import q5.v0_2

class AccountSharedViewModelCreator(
    private val owner: AccountSharedActivityOwner,
    private val fragment: Fragment
) : () -> VoucherViewModel {

    /**
     * Always null, so no qualifier is ever passed to the lookup.
     */
    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * The host activity is passed as owner, and the parameters are always null. VoucherViewModel
     * is the class requested.
     */
    override fun invoke(): VoucherViewModel = c_2.p(
        owner(),
        VoucherViewModel::class,
        qualifier,
        parameters,
        v0_2.m(fragment),
    )

}
