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
