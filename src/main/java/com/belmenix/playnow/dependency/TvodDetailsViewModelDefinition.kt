package com.belmenix.playnow.dependency

import app.datasource.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.common.details.product.tvod.TvodViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The TVOD details screen's view model. Only the product id is passed in; the same id keys the
 * user's TVOD details (ApiDefinitions strategy 8), the filmweb info and the product colors.
 */
internal object TvodDetailsViewModelDefinition : (Scope, ParametersHolder) -> TvodViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): TvodViewModel {
        val (productId: Long) = params
        return TvodViewModel(
            productId,
            ApiDefinitions(scope, 8)(productId) as DataSource,
            scope.get(
                qualifier = named("filmweb_info"),
                parameters = FilmwebInfoParametersFactory(productId)
            ),
            scope.get(
                qualifier = named("product_colors"),
                parameters = ProductColorsParametersFactory(productId)
            ),
            scope.get<PlayNowApi>(),
            scope.get(named("favourite_bookmark_repo")),
            scope.get(named("Rental")),
        )
    }
}
