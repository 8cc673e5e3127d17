/*
 * Turns an optional list of price strategy ids into a paged sections source by resolving the
 * definition named tvod_product_sections from the held scope. The ids, null included, go through
 * PriceStrategyParametersFactory.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class TvodProductSectionsFactory(private val thisSingle: Scope) : (List<Long>?) -> PagedDataSource<List<Section>> {
    override operator fun invoke(priceStrategyIds: List<Long>?): PagedDataSource<List<Section>> =
        thisSingle.get(qualifier = named(name = "tvod_product_sections"),
                       parameters = PriceStrategyParametersFactory(priceStrategyIds))
}
