/*
 * Builds the payment history view model, imported here under the PaymentViewModel alias, from the
 * dependency Koin holds under the "payments" qualifier.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentHistoryViewModel as PaymentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class PaymentViewModelFactory : Function2<Scope, ParametersHolder, PaymentViewModel> {

    companion object {
        /**
         * One instance is reused for every resolution, since invoke keeps no state.
         */
        val instance = PaymentViewModelFactory()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): PaymentViewModel {
        return PaymentViewModel(scope.get(named("payments")))
    }
}
