/*
 * Holds a Koin scope and fixed paging bounds. When called with optional price-strategy ids, it
 * resolves the paged section source qualified "movie_product_sections_paged" and passes all three
 * values through MovieProductSectionsParameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * firstResult and maxResults stay the same for one instance, and only the ids change between
 * calls.
 */
internal class MovieProductSectionsDefinition(
    private val scope: Scope,
    private val firstResult: Int?,
    private val maxResults: Int?
) : (List<Long>?) -> PagedDataSource<List<Section>> {
    override fun invoke(priceStrategyIds: List<Long>?): PagedDataSource<List<Section>> = scope.get(
        named("movie_product_sections_paged"),
        MovieProductSectionsParameters(priceStrategyIds, firstResult, maxResults)
    )
}
