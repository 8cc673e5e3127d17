/*
 * Builds ProductDetailsViewModel for Koin from a product id and type taken from the injection
 * parameters. Three named per-product dependencies each get a parameter factory carrying those
 * values, and two more come by type and by name.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.EntityType
import app.productdetails.ProductDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ProductDetailsViewModelDefinition : Function2<Scope, ParametersHolder, ProductDetailsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ProductDetailsViewModel {
        // Injection parameters: product id first, product type second
        val (productId: Long, productType: EntityType) = params
        // ProductDetailsParametersFactory passes type before id, the reverse of the order read
        // above, so the "product_details" definition must read type first.
        return ProductDetailsViewModel(
            productId,
            scope.get(
                qualifier = named("product_details"),
                parameters = ProductDetailsParametersFactory(productType, productId)
            ),
            scope.get(
                qualifier = named("filmweb_info"),
                parameters = FilmwebInfoParametersFactory(productId)
            ),
            scope.get(
                qualifier = named("product_colors"),
                parameters = ProductColorsParametersFactory(productId)
            ),
            scope.get(),
            scope.get(named("favourite_bookmark_repo"))
        )
    }
}
