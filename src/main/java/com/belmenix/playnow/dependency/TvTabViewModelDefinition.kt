package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.tv.TvTabViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TvTabViewModelDefinition : Function2<Scope, ParametersHolder, TvTabViewModel> {
    /**
     * This reuses the "catalog_vod_category_section" definition and fixes its category to LIVE
     * through TvTabCategoryParametersFactory.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TvTabViewModel =
        TvTabViewModel(
            scope.get(
                qualifier = named("catalog_vod_category_section"),
                parameters = TvTabCategoryParametersFactory
            )
        )
}
