package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationTenantStartViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PacketActivationTenantStartViewModelFactory : Function2<Scope, ParametersHolder, PacketActivationTenantStartViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): PacketActivationTenantStartViewModel {
        // Both arguments resolve by type only, so each type needs an unqualified definition in
        // this scope.
        return PacketActivationTenantStartViewModel(
            remoteConfig = scope.get(),
            api = scope.get()
        )
    }
}
