package com.belmenix.playnow.ui.search

import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.Product
import app.catalog.items.SearchDallaVanItem as EpgLive

internal class SearchViewModelSecondSectionEpgLiveMapper(private val viewModel: SearchViewModel) : Function1<Product, EpgLive> {
    override fun invoke(product: Product): EpgLive {
        // Cast throws for non-EpgItem products; live stays null without livesState data or a
        // channel match.
        val programItem = product as EpgItem

        return EpgLive(
            epgItem = programItem,
            live = viewModel.livesState.value
                ?.find { it.id == programItem.liveId }
        )
    }
}
