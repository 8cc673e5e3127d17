/*
 * Converts a paged product list into a paged list of program-plus-live items, keeping paging
 * through mapPagedList.
 */
package com.belmenix.playnow.ui.search

import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.mapPagedList
import app.catalog.items.SearchDallaVanItem as EpgLive

internal class SearchViewModelFilteredEpgsMapper(private val viewModel: SearchViewModel) : Function1<PagedList<Product>?, PagedList<EpgLive>?> {
    /**
     * Null input stays null; each item is converted by SearchViewModelEpgLiveMapper.
     */
    override operator fun invoke(products: PagedList<Product>?): PagedList<EpgLive>? =
        products?.let { list -> list.mapPagedList { SearchViewModelEpgLiveMapper(viewModel).invoke(it) } }
}
