/*
 * Resolves SharedActivityViewModel through Koin in the ViewModelStore of the activity returned by
 * the owner, so fragments under the same activity get the same instance rather than one each.
 */
package com.belmenix.playnow.ui.account.login

import androidx.fragment.app.Fragment
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import viewmodel.SharedActivityViewModel
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

class AccountSharedActivityViewModelCreator(
    private val owner: AccountSharedActivityViewModelOwner,
    private val fragment: Fragment
) : () -> SharedActivityViewModel {

    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * With a null key, qualifier and parameters, the unqualified definition is used without
     * arguments; the Koin scope comes from the fragment, while storage comes from the activity.
     */
    override fun invoke(): SharedActivityViewModel = resolveViewModel(SharedActivityViewModel::class, owner().viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)

}
