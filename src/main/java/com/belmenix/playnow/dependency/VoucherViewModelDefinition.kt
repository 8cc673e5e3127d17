package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.voucher.VoucherViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object VoucherViewModelDefinition : (Scope, ParametersHolder) -> VoucherViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): VoucherViewModel {
        // Two arguments are lambdas, so those lookups run on each call with the id passed in, not
        // once here. Arguments are positional.
        return VoucherViewModel(
                scope.get(named("user_vouchers")),
                scope.get(named("vouchers")),
                { promotionId -> scope.get(named("vouchers_promotion_products")) { parametersOf(promotionId) } },
                scope.get(named("Rental")),
                { productId -> scope.get(named("voucher_products_schedules")) { parametersOf(productId) } }
        )
    }
}
