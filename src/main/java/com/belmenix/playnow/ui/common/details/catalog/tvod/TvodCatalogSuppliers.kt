/*
 * Supplies a value for the fragment by tag: tag 0 opens the sort bottom sheet, tags 1 to 3 read
 * resources, and any other tag navigates back through the first Navigator among the fragment's
 * parents.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import app.catalog.CatalogSortBottomSheet
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SortType
import app.util2.dpToPx
import navigation.Navigator
import app.multi.MiscUtils

internal class TvodCatalogSuppliers(
    private val tag: Int,
    private val fragment: TvodCatalogFragment
) : () -> Any {

    override fun invoke(): Any {
        with(fragment) {
            return when (this@TvodCatalogSuppliers.tag) {
                // Defaults to CREATED_AT when no sort is selected, and all four sheet callbacks go
                // to setSortAndOrder. The result is Unit, as in the last branch.
                0 -> {
                    val sortType = catalogViewModel.selectedSort.value
                    val sheet = CatalogSortBottomSheet()
                    sheet.sortType = sortType ?: SortType.CREATED_AT
                    sheet.onSortSelected = fragment::setSortAndOrder
                    sheet.onOrderSelected = fragment::setSortAndOrder
                    sheet.onSortCleared = fragment::setSortAndOrder
                    sheet.onSortConfirmed = fragment::setSortAndOrder
                    sheet.show(childFragmentManager, null)
                }

                1 -> {
                    resources.getBoolean(R.bool.activity_host)
                }

                // Five density-independent pixels converted to pixels for the current display.
                2 -> {
                    resources.dpToPx(5f)
                }

                3 -> {
                    resources.getDimension(R.dimen.catalog_item_width)
                }
                else -> {
                    MiscUtils.parentChain(fragment).filterIsInstance<Navigator>().firstOrNull()?.navigateBack()
                    Unit
                }
            }
        }
    }
}
