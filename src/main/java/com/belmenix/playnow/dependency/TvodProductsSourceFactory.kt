/*
 * Resolves a paged TVOD product data source from the scope under "catalog_tvod_product_section".
 * Category, order and sort are passed through TvodProductsParameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class TvodProductsSourceFactory(private val scope: Scope) {
    /**
     * Each call resolves again with its arguments. The lookup uses the raw PagedDataSource class,
     * so the element type comes from this declared return type.
     */
    fun loadTvodProducts(
        category: String,
        order: OrderType,
        sort: SortType
    ): PagedDataSource<PagedList<TvodDigest>> = scope.get(
        PagedDataSource::class,
        named("catalog_tvod_product_section"),
        TvodProductsParameters(category, order, sort)
    )
}
