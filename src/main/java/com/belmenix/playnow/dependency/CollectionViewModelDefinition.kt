package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.login.packet.collection.CollectionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object CollectionViewModelDefinition : (Scope, ParametersHolder) -> CollectionViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CollectionViewModel {
        // The first parameter must be a Long section id; Koin fails the resolution if it is
        // missing or another type.
        val (sectionId: Long) = parametersHolder
        return CollectionViewModel(
                scope.get(named("section")) { parametersOf(sectionId) }
        )
    }
}
