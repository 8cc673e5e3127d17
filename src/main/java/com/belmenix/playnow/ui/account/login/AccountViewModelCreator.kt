/*
 * Resolves AccountViewModel through Koin in the fragment's own ViewModelStore, so the instance is
 * cleared with the fragment instead of being shared across the activity.
 */
package com.belmenix.playnow.ui.account.login

import androidx.fragment.app.Fragment
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

class AccountViewModelCreator(
    private val owner: AccountViewModelFragmentOwner,
    private val fragment: Fragment
) : () -> AccountViewModel {

    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * Null qualifier and parameters select the plain definition, built without arguments.
     */
    override fun invoke(): AccountViewModel = resolveViewModel(AccountViewModel::class, owner().viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)

}
