/*
 * Builds a CastViewModel for Koin, resolving its only constructor dependency from the scope by
 * type; params goes unused.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.cast.CastViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CastViewModelFactory : Function2<Scope, ParametersHolder, CastViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): CastViewModel {
        return CastViewModel(scope.get())
    }
}
