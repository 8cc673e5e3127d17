package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.packets.collection.SectionViewModel as CollectionViewModel
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object CollectionViewModelDefinition : (Scope, ParametersHolder) -> CollectionViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CollectionViewModel {
        // The first parameter must be the packet whose section is shown; Koin fails the resolution if it is
        // missing or another type.
        val sectionId = parametersHolder.get<PacketDigest>().id
        return CollectionViewModel(
                scope.get(named("section")) { parametersOf(sectionId) }
        )
    }
}
