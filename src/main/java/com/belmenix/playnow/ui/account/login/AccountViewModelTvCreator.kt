/*
 * Resolves ChannelsViewModel through Koin in the store of the fragment from the owner, the wrapped
 * fragment itself, so the model lives and is cleared with that fragment.
 */
package com.belmenix.playnow.ui.account.login

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.tv.tv.channels.ChannelsViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

class AccountViewModelTvCreator(
    private val owner: AccountViewModelTvFragmentOwner,
    private val fragment: Fragment
) : () -> ChannelsViewModel {

    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * The null key, qualifier and parameters mean repeated calls on one store reuse a single
     * unqualified instance.
     */
    override fun invoke(): ChannelsViewModel = resolveViewModel(ChannelsViewModel::class, owner().viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)

}
