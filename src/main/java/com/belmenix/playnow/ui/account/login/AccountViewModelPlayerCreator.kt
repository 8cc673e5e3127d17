package com.belmenix.playnow.ui.account.login

import K3.c_2
import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import q5.v0_2

class AccountViewModelPlayerCreator(
    private val owner: AccountViewModelFragmentOwner2,
    private val fragment: Fragment
) : () -> PlayerViewModel {

    /**
     * Always null, so no qualifier is ever passed to the lookup.
     */
    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * The fragment itself is passed as owner, not the activity, and the parameters are always
     * null.
     */
    override fun invoke(): PlayerViewModel = c_2.p(
        owner(),
        PlayerViewModel::class,
        qualifier,
        parameters,
        v0_2.m(fragment),
    )

}
