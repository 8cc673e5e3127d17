package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.voucher.VoucherViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object VoucherViewModelDefinition : (Scope, ParametersHolder) -> VoucherViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): VoucherViewModel {
        // Two arguments are lookups by id (ApiDefinitions), so those run on each call with the id
        // passed in, not once here. Arguments are positional.
        return VoucherViewModel(
                scope.get(named("user_vouchers")),
                scope.get(named("vouchers")),
                ApiDefinitions(scope, 10), // "vouchers_promotion_products" of the promotion id
                scope.get(named("Rental")),
                ApiDefinitions(scope, 11) // "voucher_products_schedules" of the product id
        )
    }
}
