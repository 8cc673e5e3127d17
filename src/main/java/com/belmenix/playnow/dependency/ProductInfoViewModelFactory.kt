/*
 * Builds a ProductInfoViewModel for Koin by forwarding the caller's type and id into the lookup of
 * its "product_details" dependency.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.ui.common.details.product.productinfo.ProductInfoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class ProductInfoViewModelFactory :
    Function2<Scope, ParametersHolder, ProductInfoViewModel> {

    companion object {
        val instance = ProductInfoViewModelFactory()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): ProductInfoViewModel {
        // Positional destructuring: callers must pass the entity type first and the id second, and
        // Koin throws at resolution if either is missing or of another type.
        val (type: EntityType, id: Long) = params
        return ProductInfoViewModel(
            scope.get(
                qualifier = named("product_details"),
                parameters = { parametersOf(type, id) }
            )
        )
    }
}
