/*
 * Supplies the catalog fragment's parameterless actions by kind: showing the sort bottom sheet,
 * notifying a parent host, or building Koin parameters that hold the fragment's category type.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import app.catalog.CatalogSortBottomSheet
import com.belmenix.playnow.api.v2.common.dto.SortType
import host.ParentActionHost
import app.multi.MiscUtils

class VodCatalogSortAction(
    val fragment: VodCatalogFragment,
    val kind: Int
) : Function0<Any?> {
    /**
     * kind 0 opens the sort sheet, 1 notifies the first matching parent host and does nothing when
     * none matches, and any other value goes to ParametersHolder.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val currentValue = fragment.viewModel.sortTypeLiveData.value
            val bottomSheet = CatalogSortBottomSheet()
            // A null sort type shows CREATED_AT as selected, the same default CatalogLoadHandler
            // applies.
            bottomSheet.sortProperty = currentValue ?: SortType.CREATED_AT
            // All four options call the same fragment method reference.
            bottomSheet.sortOptionA = fragment::setSortAndOrder
            bottomSheet.sortOptionB = fragment::setSortAndOrder
            bottomSheet.sortOptionC = fragment::setSortAndOrder
            bottomSheet.sortOptionD = fragment::setSortAndOrder
            // The child fragment manager makes the sheet belong to this fragment.
            bottomSheet.show(fragment.childFragmentManager, null)
            Unit
        }
        1 -> {
            (MiscUtils.parentChain(fragment).mapNotNull(FragmentLambdaMapper(0)).firstOrNull() as ParentActionHost?)?.onChildAction()
            Unit
        }
        else -> org.koin.core.parameter.ParametersHolder(arrayOf<Any?>(fragment.categoryType).toMutableList())
    }
}
