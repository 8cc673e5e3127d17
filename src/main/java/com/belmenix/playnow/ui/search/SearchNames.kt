package com.belmenix.playnow.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.binding.ErrorLayoutBinding
import app.binding.FormBinding
import app.binding.FrameBinding
import app.binding.TabPagerBinding
import playback.play

// The names SearchFragment uses for views and state the tree keeps under other names.

/** FormBinding variant 1 (the search screen) keeps its progress frame in fieldTwo. */
internal val FormBinding.progress: FrameBinding get() = fieldTwo as FrameBinding

/** ... and its error layout in fieldOne. */
internal val FormBinding.error: ErrorLayoutBinding get() = fieldOne as ErrorLayoutBinding

/** The search screen's content layout (groupOne). */
internal val FormBinding.layout: View get() = groupOne

/** The filters row (groupTwo). */
internal val FormBinding.filters: TabPagerBinding get() = groupTwo as TabPagerBinding

/** The filters row's text: TabPagerBinding variant 5 keeps it in tabs. */
internal val TabPagerBinding.filterText: TextView get() = tabs as TextView

/** ... and its list in pager. */
internal val TabPagerBinding.recyclerFilter: RecyclerView get() = pager as RecyclerView

/** FormBinding types the search screen's image as View. */
internal fun View.setImageResource(resId: Int) = (this as ImageView).setImageResource(resId)

/** The text every search source is filtered by. */
internal val SearchViewModel.searchKeyword: MutableLiveData<String> get() = searchText

internal val SearchResultsAdapter.recycler: RecyclerView? get() = recyclerView

// The names SearchFragmentHandler uses.

/** The served flexbox keeps FlexItem package-private; its largest size. */
internal object SearchFlexItem {
    const val MAX_SIZE = 0x00FFFFFF
}

internal fun android.view.LayoutInflater.inflate(resource: Int, root: View, attachToRoot: Boolean): View =
    inflate(resource, root as android.view.ViewGroup, attachToRoot)

internal fun TextView.setSelection(index: Int) = (this as android.widget.EditText).setSelection(index)

internal fun View.addView(child: View) = (this as android.view.ViewGroup).addView(child)

/** Runs [keyword] at once (it drives every search source). */
internal fun SearchViewModel.search(keyword: String) {
    searchText.value = keyword
}

/** A live channel or a programme found by the search plays in the activity's player. */
internal fun com.belmenix.playnow.ui.UiMarker.openLive(product: com.belmenix.playnow.api.v2.common.dto.ProductDigest) =
    play(product, com.belmenix.playnow.ui.common.AutoPlay.NORMAL)

internal fun com.belmenix.playnow.api.v2.subscriber.dto.Subscriber.isApolloSubscriber() = isApolloSubscriber

// The search sources whose waiting page the handler releases, with the flag that says a page is loading:
// products (loading), rentals (hasRentals), EPG on air (hasLives) and tags (hasTags).
@Suppress("UNCHECKED_CAST")
internal val SearchViewModel.loadingPaging get() = profileSearch as androidx.lifecycle.LiveData<app.datasource.ClearableDataSource?>
@Suppress("UNCHECKED_CAST")
internal val SearchViewModel.rentalPaging get() = rentalFiltered as androidx.lifecycle.LiveData<app.datasource.ClearableDataSource?>
@Suppress("UNCHECKED_CAST")
internal val SearchViewModel.livesPaging get() = searchFiltered as androidx.lifecycle.LiveData<app.datasource.ClearableDataSource?>
@Suppress("UNCHECKED_CAST")
internal val SearchViewModel.tagsPaging get() = tagsFiltered as androidx.lifecycle.LiveData<app.datasource.ClearableDataSource?>

// The suggestion groups SearchViewModelAutocompleteFlattener reads, from the groups SearchSuggestions has.
internal fun com.belmenix.playnow.api.v2.common.dto.SearchSuggestions.titles(): List<String>? = titles
internal fun com.belmenix.playnow.api.v2.common.dto.SearchSuggestions.persons(): List<String>? = actors + directors + scriptwriters
internal fun com.belmenix.playnow.api.v2.common.dto.SearchSuggestions.genres(): List<String>? = categories
/** SearchSuggestions has no channel or keyword group. */
internal fun com.belmenix.playnow.api.v2.common.dto.SearchSuggestions.channels(): List<String>? = null
internal fun com.belmenix.playnow.api.v2.common.dto.SearchSuggestions.keywords(): List<String>? = null
