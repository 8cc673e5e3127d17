/*
 * Resolves a clearable VOD product data source from the scope under "catalog_vod_product_section".
 * Category slug, order and sort are passed through VodProductsParameters, and any of them may be
 * null.
 */
package com.belmenix.playnow.dependency

import app.datasource.ClearableDataSource
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class VodProductsSourceFactory(private val scope: Scope) {
    /**
     * VodCatalogViewModelDefinition hands this method to the view model as a function reference,
     * so the view model can load products for whatever slug, order and sort it picks.
     */
    fun loadVodProducts(
        categorySlug: String?,
        order: OrderType?,
        sort: SortType?
    ): ClearableDataSource = scope.get(
        ClearableDataSource::class,
        named("catalog_vod_product_section"),
        VodProductsParameters(categorySlug, order, sort)
    )
}
