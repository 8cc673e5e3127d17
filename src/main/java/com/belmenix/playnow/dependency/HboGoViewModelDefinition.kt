/*
 * Builds an HboGoViewModel for Koin. It resolves its one dependency from the scope under the "hbo"
 * qualifier, passes no parameters and ignores the incoming ones.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.video.video.hbo_go.HboGoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object HboGoViewModelDefinition : (Scope, ParametersHolder) -> HboGoViewModel {
    override fun invoke(scope: Scope, it: ParametersHolder): HboGoViewModel {
        return HboGoViewModel(scope.get(named("hbo"), parameters = null))
    }
}
