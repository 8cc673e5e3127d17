package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PacketPurchaseViewModelFactory : Function2<Scope, ParametersHolder, PacketPurchaseViewModel> {

    /**
     * params is ignored; only the api dependency is taken from the scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PacketPurchaseViewModel {
        return PacketPurchaseViewModel(
            api = scope.get()
        )
    }
}
