/*
 * Builds a VodCatalogViewModel for Koin. It reads a Category.Type from the caller's parameters and
 * resolves the category DataSource under "catalog_vod_category_section" for that type. It then
 * gives the view model a product loader bound to this scope.
 */
package com.belmenix.playnow.dependency

import app.datasource.DataSource
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object VodCatalogViewModelDefinition : (Scope, ParametersHolder) -> VodCatalogViewModel {
    override fun invoke(scope: Scope, it: ParametersHolder): VodCatalogViewModel {
        // The type is read by index 0, so callers must pass it as the first parameter.
        val type = it.elementAt<Category.Type>(0, Category.Type::class)
        return VodCatalogViewModel(
            scope.get(DataSource::class, named("catalog_vod_category_section"), VodCategoryParameters(type)),
            VodProductsSourceFactory(scope)::loadVodProducts
        )
    }
}
