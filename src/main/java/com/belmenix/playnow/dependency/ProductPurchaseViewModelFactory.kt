/*
 * Creates a ProductPurchaseViewModel from the api, resolved by type, and three sources resolved by
 * named qualifier; the params argument is ignored.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object ProductPurchaseViewModelFactory : Function2<Scope, ParametersHolder, ProductPurchaseViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): ProductPurchaseViewModel {
        // Each named lookup throws at runtime if no definition exists under that exact name.
        return ProductPurchaseViewModel(
            api = scope.get(),
            userEmailRepository = scope.get(named("user_email")),
            purchaseProductDocumentSource = scope.get(named("purchase_product_document")),
            apiInfoSource = scope.get(named("api_info"))
        )
    }
}
