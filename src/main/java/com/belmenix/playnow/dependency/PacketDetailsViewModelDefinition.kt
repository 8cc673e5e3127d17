/*
 * Builds a PacketDetailsViewModel for Koin from the caller's packet id, passing the "packet"
 * lookup for that id and then the "ndca_packets_data_source" binding, as positional arguments.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.packets.PacketDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object PacketDetailsViewModelDefinition : (Scope, ParametersHolder) -> PacketDetailsViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PacketDetailsViewModel {
        // Destructuring reads the first parameter, which must be the Long packet id.
        val (packetId: Long) = parametersHolder
        return PacketDetailsViewModel(
                scope.get(named("packet")) { parametersOf(packetId) },
                scope.get(named("ndca_packets_data_source"))
        )
    }
}
