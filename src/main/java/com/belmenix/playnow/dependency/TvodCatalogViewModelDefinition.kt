/*
 * Builds a TvodCatalogViewModel for Koin from two parts. One is a category DataSource resolved
 * under "catalog_vod_category_section" with the TVOD category type as its parameter. The other is
 * a CatalogProductSectionDefinition over the same scope.
 */
package com.belmenix.playnow.dependency

import app.datasource.DataSource
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object TvodCatalogViewModelDefinition : (Scope, ParametersHolder) -> TvodCatalogViewModel {
    /**
     * Incoming parameters are ignored, so the result depends only on the scope.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): TvodCatalogViewModel {
        return TvodCatalogViewModel(
            scope.get(DataSource::class, named("catalog_vod_category_section"), TvodCategoryParameters),
            // The TVOD page sources ("catalog_tvod_product_section").
            CatalogProductSectionDefinition(scope, 2)
        )
    }
}
