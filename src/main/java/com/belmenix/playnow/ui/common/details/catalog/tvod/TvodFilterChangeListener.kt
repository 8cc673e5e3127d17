/*
 * Rebuilds a whole SortQuery each time one filter changes. The selector says which field the
 * incoming value replaces (0 for category, 1 for order, any other for sort), the other two fields
 * are read from the view model's current selections, and the query is then set on the target.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import app.catalog.items.SortQuery

class TvodFilterChangeListener(
    private val viewModel: TvodCatalogViewModel,
    private val target: MediatorLiveData<SortQuery>,
    private val selector: Int
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = when(selector){
        0 -> target.setValue(
            SortQuery(
                category = (o as Category?)?.slug,
                order = viewModel.selectedOrder.value,
                sort = viewModel.selectedSort.value
            )
        )
        1 -> target.setValue(
            SortQuery(
                category = viewModel.selectedCategory.value?.slug,
                order = (o as OrderType?),
                sort = viewModel.selectedSort.value
            )
        )
        else -> target.setValue(
            SortQuery(
                category = viewModel.selectedCategory.value?.slug,
                order = viewModel.selectedOrder.value,
                sort = (o as SortType?)
            )
        )
    }
}
