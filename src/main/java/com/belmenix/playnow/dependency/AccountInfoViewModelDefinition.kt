/*
 * Builds AccountInfoViewModel for Koin from one dependency resolved by type from the scope; the
 * injection parameters are not read.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.AccountInfoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AccountInfoViewModelDefinition : Function2<Scope, ParametersHolder, AccountInfoViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): AccountInfoViewModel =
        AccountInfoViewModel(
            scope.get()
        )
}
