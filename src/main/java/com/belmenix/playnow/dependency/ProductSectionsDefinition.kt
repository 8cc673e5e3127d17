/*
 * Resolves a product-sections data source from the Koin scope. It pairs the list given on each
 * call with the page size and page number fixed at construction, and strategy picks the qualifier.
 */
package com.belmenix.playnow.dependency

import app.datasource.ClearableDataSource
import org.koin.core.scope.Scope
import app.value.StringValue

// strategy 0 resolves the paged movie sections, any other value the main sections
class ProductSectionsDefinition(
    val scope: Scope,
    val pageSize: Int?,
    val pageNumber: Int?,
    val strategy: Int
) : (List<String>?) -> ClearableDataSource {

    override fun invoke(p1: List<String>?): ClearableDataSource = when (strategy) {
        // Both branches pass the nullable list and page values through unchanged.
        0 -> scope.get<ClearableDataSource>(
            StringValue("movie_product_sections_paged"), PagedListProvider(p1, pageSize, pageNumber, 1)
        )
        else -> scope.get<ClearableDataSource>(
            StringValue("main_product_sections"), PagedListProvider(p1, pageSize, pageNumber, 0)
        )
    }
}
