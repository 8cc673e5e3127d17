package com.belmenix.playnow.ui.search

import androidx.lifecycle.MediatorLiveData

/**
 * Recomputes result whenever one tracked source emits; caseIndex says which source, and p1 is its
 * new value.
 */
internal class SearchStateUpdater(val outer: SearchViewModel, val result: MediatorLiveData<SearchNetworkState>, private val caseIndex: Int) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            // Arguments keep the order playNow, dependency, recentTags, rental, lives in every
            // case. Only the emitting source's slot uses p1; the others read their current values.
            // Null and an empty list both count as empty.
            0 -> outer.run {
                SearchViewModel.combineAll(result, (p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty(), dependencyResult.value?.items.isNullOrEmpty(), recentTags.value.isNullOrEmpty(), rentalResult.value?.items.isNullOrEmpty(), livesResult.value?.items.isNullOrEmpty())
            }
            1 -> outer.run {
                SearchViewModel.combineAll(result, playNowResult.value?.items.isNullOrEmpty(), (p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<com.belmenix.playnow.api.v2.common.dto.SpecMovieDigest>?)?.items.isNullOrEmpty(), recentTags.value.isNullOrEmpty(), rentalResult.value?.items.isNullOrEmpty(), livesResult.value?.items.isNullOrEmpty())
            }
            2 -> outer.run {
                SearchViewModel.combineAll(result, playNowResult.value?.items.isNullOrEmpty(), dependencyResult.value?.items.isNullOrEmpty(), (p1 as List<Any?>?).isNullOrEmpty(), rentalResult.value?.items.isNullOrEmpty(), livesResult.value?.items.isNullOrEmpty())
            }
            3 -> outer.run {
                SearchViewModel.combineAll(result, playNowResult.value?.items.isNullOrEmpty(), dependencyResult.value?.items.isNullOrEmpty(), recentTags.value.isNullOrEmpty(), (p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<com.belmenix.playnow.api.v2.common.dto.SpecMovieDigest>?)?.items.isNullOrEmpty(), livesResult.value?.items.isNullOrEmpty())
            }
            4 -> outer.run {
                SearchViewModel.combineAll(result, playNowResult.value?.items.isNullOrEmpty(), dependencyResult.value?.items.isNullOrEmpty(), recentTags.value.isNullOrEmpty(), rentalResult.value?.items.isNullOrEmpty(), (p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<com.belmenix.playnow.api.v2.common.dto.GenericEpgItem>?)?.items.isNullOrEmpty())
            }
            // The flags are negated here, so true means that source has content, and a null or
            // empty list counts as none.
            5 -> outer.run {
                SearchViewModel.combineAny(result, !(p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty(), !dependencyResult.value?.items.isNullOrEmpty(), !recentTags.value.isNullOrEmpty(), !rentalResult.value?.items.isNullOrEmpty(), !livesResult.value?.items.isNullOrEmpty())
            }
            6 -> outer.run {
                SearchViewModel.combineAny(result, !playNowResult.value?.items.isNullOrEmpty(), !(p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<com.belmenix.playnow.api.v2.common.dto.SpecMovieDigest>?)?.items.isNullOrEmpty(), !recentTags.value.isNullOrEmpty(), !rentalResult.value?.items.isNullOrEmpty(), !livesResult.value?.items.isNullOrEmpty())
            }
            7 -> outer.run {
                SearchViewModel.combineAny(result, !playNowResult.value?.items.isNullOrEmpty(), !dependencyResult.value?.items.isNullOrEmpty(), !(p1 as List<Any?>?).isNullOrEmpty(), !rentalResult.value?.items.isNullOrEmpty(), !livesResult.value?.items.isNullOrEmpty())
            }
            8 -> outer.run {
                SearchViewModel.combineAny(result, !playNowResult.value?.items.isNullOrEmpty(), !dependencyResult.value?.items.isNullOrEmpty(), !recentTags.value.isNullOrEmpty(), !(p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<com.belmenix.playnow.api.v2.common.dto.SpecMovieDigest>?)?.items.isNullOrEmpty(), !livesResult.value?.items.isNullOrEmpty())
            }
            9 -> outer.run {
                SearchViewModel.combineAny(result, !playNowResult.value?.items.isNullOrEmpty(), !dependencyResult.value?.items.isNullOrEmpty(), !recentTags.value.isNullOrEmpty(), !rentalResult.value?.items.isNullOrEmpty(), !(p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<com.belmenix.playnow.api.v2.common.dto.GenericEpgItem>?)?.items.isNullOrEmpty())
            }
            // Query text and digest list are filtered together. The one that changed comes from p1
            // and the other is read as it stands, so a null on either side is passed on unchanged.
            10 -> outer.run {
                SearchViewModel.filterByTitle(result, p1 as String?, liveDigests.value)
            }
            else -> outer.run {
                SearchViewModel.filterByTitle(result, searchText.value, p1 as List<Any?>?)
            }
        }
        // The outcome reaches callers only through result; the return value is always Unit.
        return Unit
    }
}
