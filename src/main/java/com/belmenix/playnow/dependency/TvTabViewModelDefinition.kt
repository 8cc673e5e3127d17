package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.common.details.product.productdescription.TypedDataSource
import com.belmenix.playnow.ui.tv.TvTabViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TvTabViewModelDefinition : Function2<Scope, ParametersHolder, TvTabViewModel> {
    /**
     * This reuses the "catalog_vod_category_section" definition and fixes its category to LIVE
     * through TvTabCategoryParametersFactory. dataModule registers it as the app's untyped DataSource,
     * which TypedDataSource hands on as the typed source the view model reads.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TvTabViewModel =
        TvTabViewModel(
            TypedDataSource(scope.get<app.datasource.DataSource>(
                qualifier = named("catalog_vod_category_section"),
                parameters = TvTabCategoryParametersFactory
            ))
        )
}
