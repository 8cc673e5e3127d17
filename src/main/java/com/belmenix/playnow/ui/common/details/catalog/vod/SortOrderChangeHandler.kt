/*
 * Rebuilds the whole SortQuery whenever category, order or sort changes. Kind picks which of the
 * three values comes from the argument, and the other two are read from the view model's current
 * LiveData values. The view model registers one instance per source on its query mediator.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import app.catalog.items.SortQuery

class SortOrderChangeHandler(
    val viewModel: VodCatalogViewModel,
    val liveData: MediatorLiveData<SortQuery>,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> (argument as Category?).also {
                // Only the category's slug goes into the query, and a null category gives a null
                // slug.
                liveData.setValue(SortQuery(it?.slug, viewModel.orderTypeLiveData.value, viewModel.sortTypeLiveData.value))
            }
            1 -> (argument as OrderType?).also {
                liveData.setValue(SortQuery(viewModel.categoryLiveData.value?.slug, it, viewModel.sortTypeLiveData.value))
            }
            else -> (argument as SortType?).also {
                liveData.setValue(SortQuery(viewModel.categoryLiveData.value?.slug, viewModel.orderTypeLiveData.value, it))
            }
        }
        return Unit
    }
}
