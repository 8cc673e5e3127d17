package com.belmenix.playnow.ui.common.details.catalog.vod

import androidx.fragment.app.FragmentManager
import app.catalog.CatalogSortBottomSheet
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType

/**
 * The catalog's sort picker: shows the sort sheet and reports the picked sort with its order,
 * titles A to Z, everything else newest or best first.
 */
class CatalogBottomSheetFragment(private val onSort: (SortType, OrderType) -> Unit, private val current: SortType? = null) {

    fun show(fragmentManager: FragmentManager, tag: String?) {
        val report: (SortType) -> Unit = { sort -> onSort(sort, if (sort == SortType.TITLE) OrderType.ASC else OrderType.DESC) }
        CatalogSortBottomSheet().apply {
            sortType = current ?: SortType.CREATED_AT
            onCreatedAtSelected = report
            onTitleSelected = report
            onYearSelected = report
            onFilmwebSelected = report
        }.show(fragmentManager, tag)
    }
}
