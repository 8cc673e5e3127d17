package com.belmenix.playnow.ui.search

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.binding.FormBinding
import app.datasource.ClearableDataSource
import app.multi.MiscUtils.Companion.parentChain
import app.tv.ui.PlaybackTabs
import app.tv.ui.RentalViewModel
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.ui.UiMarker
import app.catalog.items.SearchDallaVanItem
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.tag.Tags
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.voucher.VoucherViewModel

// The names SearchFragment uses for state the tree keeps under other names.

@Suppress("UNCHECKED_CAST")
internal val RentalViewModel.purchase: LiveData<Any?> get() = onRentConfirmed as LiveData<Any?>

/** The product ids that the promotions' vouchers cover. */
internal fun VoucherViewModel.handleVouchers(promotions: Any?): List<String> =
    VoucherViewModel.collectProductIds((promotions as? List<*>)?.filterIsInstance<Promotion>())

/** The switch row around the section label (switch_three). */
internal val FormBinding.tabsRoot: View get() = input_layout

/** The section label: "recommended" or "watch now". */
internal val FormBinding.tabs: TextView get() = rootView.findViewById(R.id.switch_three_title)

internal fun SearchViewModel.handleMovieItemClickedState(item: Any?) { clickedItem.value = item }

internal fun SearchViewModel.handleSeriesClickedState(item: Any?) { clickedItem.value = item }

internal fun SearchViewModel.handleEpgItemClickedState(item: Any?) { clickedItem.value = item }

internal fun SearchViewModel.handleShowEpisodesState(item: Any?) { clickedItem.value = item }

/** Releases the result list's waiting page once, while no page is loading. */
internal fun SearchViewModel.handleNextSearchPage() {
    if (!loading) {
        (profileSearch.value as ClearableDataSource?)?.takeIf { !it.isActive }?.let {
            loading = true
            it.release()
        }
    }
}

/** The query is the screen's title. */
internal val SearchViewModel.titleLiveData: LiveData<String> get() = searchText

/** The products found for the query. */
@Suppress("UNCHECKED_CAST")
internal val SearchViewModel.moviesLiveData: LiveData<Any?> get() = profileMatches as LiveData<Any?>

/** The rentable products found for the query, with the subscriber's rentals. */
@Suppress("UNCHECKED_CAST")
internal val SearchViewModel.recommendationLiveData: LiveData<Any?> get() = rentalPairs as LiveData<Any?>

/** The first search tag; the options row shows its name. */
internal val SearchViewModel.filter: LiveData<Tags.Tag>
    get() = MediatorLiveData<Tags.Tag>().apply {
        addSource(tagsData) { tags -> (tags as Tags?)?.tags?.firstOrNull()?.let { value = it } }
    }

/** Runs the first search tag. */
internal fun SearchViewModel.handleFirsOptionsClick(fragment: SearchFragment) {
    (tagsData.value as Tags?)?.tags?.firstOrNull()?.let {
        fragment.hideKeyboard()
        pickedKeyword.value = it.name
    }
}

/** The EPG entries on air for the query. */
@Suppress("UNCHECKED_CAST")
internal val SearchViewModel.packageVersionTypeLiveData: LiveData<PagedList<*>?> get() = livesFiltered as LiveData<PagedList<*>?>

internal fun PagedList<*>?.hasEpg() = !this?.items.isNullOrEmpty()

internal val SearchViewModel.searchResultLiveData: LiveData<String> get() = pickedKeyword

internal val SearchViewModel.tabChangeLiveData: LiveData<String> get() = pickedKeyword

/** Each new query clears the packet name ... */
internal val SearchViewModel.deletePadnLiveData: LiveData<String>
    get() = MediatorLiveData<String>().apply { addSource(searchText) { value = "" } }

/** ... and the packets shown for the last one. */
internal val SearchViewModel.deletePackagesLiveData: LiveData<String> get() = searchText

internal val SearchViewModel.channelsLiveData: LiveData<List<SpecLiveDigest>> get() = livesSearchResult

/** A tap on a found channel plays it (as a picked result). */
internal fun SearchViewModel.onScheduleRecordTap(liveId: Long, genre: String?, fragment: SearchFragment) {
    livesSearchResult.value?.firstOrNull { it.live.liveId == liveId }?.let { fragment.openResult(it) }
}

/** A committed keyword also asks for its suggestions. */
internal val SearchViewModel.historyKeyword: MutableLiveData<String> get() = tagsInput

/** Opens the picked result in the nearest tab, once: the pick is cleared so a new view does not repeat it. */
internal fun SearchFragment.openResult(item: Any?) {
    if (item == null) return
    searchViewModel.clickedItem.value = null
    // The activity plays a channel and resolves a programme (catch-up, or its description); other products open in the tab.
    val activity = parentChain().filterIsInstance<UiMarker.TvScreenNavigator>().firstOrNull()
    val tab = parentChain().filterIsInstance<PlaybackTabs>().firstOrNull()
    val epg = when (item) {
        is ComplexEpg -> item
        is SearchDallaVanItem -> item.live?.let { ComplexEpg.fromSpecLiveDigest(listOf(it), item.epgItem) }
        else -> null
    }
    when {
        item is SpecLiveDigest -> activity?.show(item) ?: tab?.playLive(item.live.liveId, AutoPlay.NORMAL)
        epg != null && activity != null -> activity.show(epg, false)
        item is SearchDallaVanItem -> tab?.openProductDigest(item.epgItem)
        item is ProductDigest -> tab?.openProductDigest(item)
    }
}

// Names other screens' callbacks use on the search screen (ClickDispatcher 22/23, SwitchCallback 21-23).

/** Puts a picked tag into the search field (without running the watcher). */
internal fun SearchFragment.setTextSearch(text: String) = setSearchText(text)

internal fun SearchFragment.setQueryText(text: String) = setSearchText(text)

internal val SearchFragment.viewModel: SearchViewModel get() = searchViewModel

/** The profile whose recent tags are shown. */
internal var SearchViewModel.activeProfile: com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto?
    get() = profile
    set(value) { profile = value }

/** The id recent tags are kept under when no profile is active. */
internal val SearchViewModel.defaultProfileId: Long get() = noTagId

internal fun SearchViewModel.saveRecentTag(profileId: Long, text: String) = addRecentTag(profileId, text)

internal val SearchViewModel.RecentTags.profileId: Long get() = id

/** The products covered by the subscriber's vouchers, which the rental section marks. */
internal var SearchResultsAdapter.voucherProductIds: List<String>
    get() = allPromotedMaterialIds
    set(value) { allPromotedMaterialIds = value }
