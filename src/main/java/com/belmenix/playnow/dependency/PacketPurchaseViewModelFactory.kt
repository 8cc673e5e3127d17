package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PacketPurchaseViewModelFactory : Function2<Scope, ParametersHolder, PacketPurchaseViewModel> {

    /**
     * params is ignored; the api, the user's e-mail and the candy shop sources come from the
     * scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PacketPurchaseViewModel {
        return PacketPurchaseViewModel(
            playNowApi = scope.get(),
            userEmailRepository = scope.get(named("user_email")),
            candyPointsDataSource = scope.get(named("candy_shop")),
            candyPointsPacketsDataSource = scope.get(named("candy_shop_points_packets")),
        )
    }
}
