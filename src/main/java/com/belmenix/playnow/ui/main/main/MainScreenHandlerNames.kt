package com.belmenix.playnow.ui.main.main

import app.items.BannerListItem
import app.items.ProductSectionItem
import app.items.ResultItem
import app.items.SectionedScreenAdapter
import com.belmenix.playnow.ui.account.account.AccountViewModel

// The names MainScreenHandler (the handler of another home screen version) reads, pointed at this screen's state.

internal val MainScreenFragment.viewModel: MainViewModel get() = mainViewModel

/** The sources of the home's loaded section pages. */
internal val MainViewModel.sectionSources: MainPagedLoader get() = repository

internal fun MainPagedLoader.sources() = getLoadedPages()

internal fun MainPagedLoader.refreshAll() = getLoadedPages().forEach { it.refresh() }

/** The user's packets (the home's packet row). */
internal val AccountViewModel.packets get() = userPacketsDataSource

internal val ProductSectionItem.section get() = getSection()

internal val ProductSectionItem.elements get() = shownProducts

internal fun SectionedScreenAdapter.rebuild() = refreshItems()

internal fun SectionedScreenAdapter.submitSections(list: List<ResultItem>?) = submitList(list)
