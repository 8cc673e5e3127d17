/*
 * Resolves a paged list of sections from the scope under "user_main_product_sections". The
 * optional first-result and max-results bounds are forwarded through SectionsParameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class UserMainProductSectionsFactory(
    private val scope: Scope
) : (Int?, Int?) -> PagedDataSource<List<Section>> {
    override fun invoke(firstResult: Int?, maxResults: Int?) = scope.get<PagedDataSource<List<Section>>>(
        named("user_main_product_sections"),
        SectionsParameters(firstResult, maxResults)
    )
}
