/*
 * Maps VodCatalogViewModel events to actions chosen by kind. Kind 0 turns a sort query into a
 * catalog data source. Any other kind clears the model's isLoading flag once a page list or a data
 * source error arrives. The view model uses kind 0 in its catalog query map and observes the
 * results with kinds 1 and 2.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import app.datasource.ClearableDataSource
import app.catalog.items.SortQuery

class CatalogLoadHandler(
    val viewModel: VodCatalogViewModel,
    val kind: Int
) : Function1<Any?, Any?> {
    /**
     * A null query yields null. A missing order or sort falls back to DESC or CREATED_AT, so
     * SortQuery(slug, null, null) loads with DESC and CREATED_AT.
     */
    override fun invoke(argument: Any?): Any? = when (kind) {
        0 -> {
            val query: SortQuery? = argument as SortQuery?
            var result: ClearableDataSource? = null
            query?.let {
                result = (viewModel.catalogLoader.invoke(it.category, it.order
                    ?: OrderType.DESC, it.sort
                    ?: SortType.CREATED_AT) as ClearableDataSource).also {
                    // trimMemory runs on each newly built source before it becomes the query
                    // result.
                    it.trimMemory()
                }
            }
            result
        }
        1 -> {
            argument as List<*>?
            viewModel.isLoading = false
            Unit
        }
        else -> {
            argument as DataSourceException?
            viewModel.isLoading = false
            Unit
        }
    }
}
