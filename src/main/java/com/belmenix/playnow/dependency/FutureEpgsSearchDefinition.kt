/*
 * Adapts a Koin scope into a plain function from keyword to paged product source, so callers can
 * run searches without touching Koin.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Product
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Resolves the future EPG search source for the given keyword.
class FutureEpgsSearchDefinition(private val scope: Scope) :
    (String) -> PagedDataSource2<PagedList<Product>> {
    override fun invoke(keyword: String): PagedDataSource2<PagedList<Product>> {
        // Each call makes a new lookup, and how "futureEpgsSearch" is registered decides whether
        // the source is fresh or shared.
        return scope.get(
            qualifier = named("futureEpgsSearch"),
            parameters = FutureEpgsKeywordParametersDefinition(keyword)
        )
    }
}
