/*
 * Builds LoginViewModel for Koin from one dependency resolved by type from the scope; the
 * injection parameters are not read.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.login.login.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition : Function2<Scope, ParametersHolder, LoginViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoginViewModel =
        LoginViewModel(
            scope.get()
        )
}
