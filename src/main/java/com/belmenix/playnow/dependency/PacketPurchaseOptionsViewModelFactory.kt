package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseOptionsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PacketPurchaseOptionsViewModelFactory : Function2<Scope, ParametersHolder, PacketPurchaseOptionsViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): PacketPurchaseOptionsViewModel {
        // The candy shop points and their packets each need their own qualified definition, or creation
        // throws at runtime.
        return PacketPurchaseOptionsViewModel(
            playNowApi = scope.get(),
            userEmailRepository = scope.get(named("user_email")),
            candyPointsDataSource = scope.get(named("candy_shop")),
            candyPointsPacketsDataSource = scope.get(named("candy_shop_points_packets"))
        )
    }
}
