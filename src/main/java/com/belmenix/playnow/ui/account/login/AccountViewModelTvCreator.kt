package com.belmenix.playnow.ui.account.login

import K3.c_2
import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.tv.tv.channels.ChannelsViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import q5.v0_2

class AccountViewModelTvCreator(
    private val owner: AccountViewModelFragmentOwner3,
    private val fragment: Fragment
) : () -> ChannelsViewModel {

    /**
     * Always null, so no qualifier is ever passed to the lookup.
     */
    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * The fragment itself is passed as owner, not the activity, and the parameters are always
     * null.
     */
    override fun invoke(): ChannelsViewModel = c_2.p(
        owner(),
        ChannelsViewModel::class,
        qualifier,
        parameters,
        v0_2.m(fragment),
    )

}
