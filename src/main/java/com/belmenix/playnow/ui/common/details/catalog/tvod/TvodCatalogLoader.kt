/*
 * Acts as a selector-driven function for TvodCatalogViewModel. Selector 0 turns a SortQuery into a
 * trimmed data source, while any other selector only clears the view model's isLoading flag and
 * returns Unit.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import app.datasource.ClearableDataSource
import app.catalog.items.SortQuery

class TvodCatalogLoader(
    private val viewModel: TvodCatalogViewModel,
    private val selector: Int
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = when(selector){
        0 -> {
            // A null query, or a null field in it, falls back to the fixed default category
            // string, DESC order and CREATED_AT sort.
            val query = o as SortQuery?

            (viewModel.dependencies(
                query?.category ?: "tvod-Wszystkie",
                query?.order ?: OrderType.DESC,
                query?.sort ?: SortType.CREATED_AT
            ) as ClearableDataSource).apply { trimMemory() }
        }
        1 -> {
            viewModel.isLoading = false
            Unit
        }
        else -> {
            viewModel.isLoading = false
            Unit
        }
    }
}
