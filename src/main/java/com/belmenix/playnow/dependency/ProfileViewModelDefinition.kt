package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.profile.ProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ProfileViewModelDefinition : (Scope, ParametersHolder) -> ProfileViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProfileViewModel {
        // Arguments are positional: an unqualified dependency first, then subscriber, avatars and
        // profiles, matching their registered names.
        return ProfileViewModel(
                scope.get(),
                scope.get(named("subscriber")),
                scope.get(named("avatars")),
                scope.get(named("profiles"))
        )
    }
}
