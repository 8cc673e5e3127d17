/*
 * Creates a PacketActivationTenantStartViewModel from two scope lookups, a data source picked by a
 * remote-config key qualifier and the api picked by type alone; params is ignored.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationTenantStartViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import qualifier.remoteKeyQualifier
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey

object PacketActivationTenantStartViewModelFactory : Function2<Scope, ParametersHolder, PacketActivationTenantStartViewModel> {

    /**
     * The lookup throws at runtime if no definition exists under that key qualifier.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PacketActivationTenantStartViewModel {
        // The remote value is the one defined under its key; the api resolves by type.
        return PacketActivationTenantStartViewModel(
            packetActivationTenantStartDS = scope.get(remoteKeyQualifier(JsonRemoteKey.PACKET_ACTIVATION_TENANT_START_KEY)),
            playNowApi = scope.get()
        )
    }
}
