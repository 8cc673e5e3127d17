/*
 * Recomputes a derived search state whenever one of the view model's sources emits, with caseIndex
 * choosing which source this callback is attached to and what it computes. Cases 0–4 and 5–9 each
 * pass five emptiness tests to SearchViewModel.combineAll or combineAny. The emitting source's
 * fresh value, p1, is used in place of its stored value. Cases 10 and above pass the search text
 * and the loaded lives to filterByTitle. The same result object is shared across cases and viewed
 * through whichever typed cast that case needs.
 */
package com.belmenix.playnow.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

/**
 * caseIndex maps to behaviour as 0–4 all-empty, 5–9 any-non-empty, 10 new search text, and every
 * other value (including negatives) new lives list.
 */
internal class SearchStateUpdater(val outer: SearchViewModel, val result: MediatorLiveData<*>, private val caseIndex: Int) :
    (Any?) -> Any? {
    /**
     * Both getters are unchecked generic casts, so a wrong element type is not caught here; result
     * must be a Boolean mediator for cases 0–9 and a digest-list mediator otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    private val flags get() = result as MediatorLiveData<Boolean>
    @Suppress("UNCHECKED_CAST")
    private val lives get() = result as MediatorLiveData<List<SpecLiveDigest>>
    /**
     * Reads the stored value as a PagedList; a null value yields null items, which the cases below
     * count as empty.
     */
    private val LiveData<*>.pagedItems get() = (value as PagedList<*>?)?.items

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            // Arguments keep the order livesFiltered, rentalMapped, livesSearchResult, rentalPairs,
            // profileMatches (the order the view model adds them) in every case. Only the emitting source's slot uses p1; the others read their current values.
            // Null and an empty list both count as empty.
            0 -> outer.run {
                SearchViewModel.combineAll(flags, (p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty(), rentalMapped.pagedItems.isNullOrEmpty(), livesSearchResult.value.isNullOrEmpty(), rentalPairs.pagedItems.isNullOrEmpty(), profileMatches.pagedItems.isNullOrEmpty())
            }
            1 -> outer.run {
                SearchViewModel.combineAll(flags, livesFiltered.pagedItems.isNullOrEmpty(), (p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty(), livesSearchResult.value.isNullOrEmpty(), rentalPairs.pagedItems.isNullOrEmpty(), profileMatches.pagedItems.isNullOrEmpty())
            }
            2 -> outer.run {
                // livesSearchResult holds a plain list rather than a PagedList, so both its stored
                // value and p1 are tested directly without reading items.
                SearchViewModel.combineAll(flags, livesFiltered.pagedItems.isNullOrEmpty(), rentalMapped.pagedItems.isNullOrEmpty(), (p1 as List<Any?>?).isNullOrEmpty(), rentalPairs.pagedItems.isNullOrEmpty(), profileMatches.pagedItems.isNullOrEmpty())
            }
            3 -> outer.run {
                SearchViewModel.combineAll(flags, livesFiltered.pagedItems.isNullOrEmpty(), rentalMapped.pagedItems.isNullOrEmpty(), livesSearchResult.value.isNullOrEmpty(), (p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty(), profileMatches.pagedItems.isNullOrEmpty())
            }
            4 -> outer.run {
                SearchViewModel.combineAll(flags, livesFiltered.pagedItems.isNullOrEmpty(), rentalMapped.pagedItems.isNullOrEmpty(), livesSearchResult.value.isNullOrEmpty(), rentalPairs.pagedItems.isNullOrEmpty(), (p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty())
            }
            // Cases 5–9 negate each test, so slots mean "has items"; if only rentalPairs has
            // items, cases 0–4 pass false in slot 4 while cases 5–9 pass true there.
            5 -> outer.run {
                SearchViewModel.combineAny(flags, !(p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty(), !rentalMapped.pagedItems.isNullOrEmpty(), !livesSearchResult.value.isNullOrEmpty(), !rentalPairs.pagedItems.isNullOrEmpty(), !profileMatches.pagedItems.isNullOrEmpty())
            }
            6 -> outer.run {
                SearchViewModel.combineAny(flags, !livesFiltered.pagedItems.isNullOrEmpty(), !(p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty(), !livesSearchResult.value.isNullOrEmpty(), !rentalPairs.pagedItems.isNullOrEmpty(), !profileMatches.pagedItems.isNullOrEmpty())
            }
            7 -> outer.run {
                SearchViewModel.combineAny(flags, !livesFiltered.pagedItems.isNullOrEmpty(), !rentalMapped.pagedItems.isNullOrEmpty(), !(p1 as List<Any?>?).isNullOrEmpty(), !rentalPairs.pagedItems.isNullOrEmpty(), !profileMatches.pagedItems.isNullOrEmpty())
            }
            8 -> outer.run {
                SearchViewModel.combineAny(flags, !livesFiltered.pagedItems.isNullOrEmpty(), !rentalMapped.pagedItems.isNullOrEmpty(), !livesSearchResult.value.isNullOrEmpty(), !(p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty(), !profileMatches.pagedItems.isNullOrEmpty())
            }
            9 -> outer.run {
                SearchViewModel.combineAny(flags, !livesFiltered.pagedItems.isNullOrEmpty(), !rentalMapped.pagedItems.isNullOrEmpty(), !livesSearchResult.value.isNullOrEmpty(), !rentalPairs.pagedItems.isNullOrEmpty(), !(p1 as com.belmenix.playnow.api.v2.common.dto.PagedList<*>?)?.items.isNullOrEmpty())
            }
            10 -> outer.run {
                // Here p1 is the new search text and is paired with the current lives list.
                SearchViewModel.filterByTitle(lives, p1 as String?, livesState.value)
            }
            else -> outer.run {
                // Here p1 is the new lives list and is paired with the current search text.
                SearchViewModel.filterByTitle(lives, searchText.value, p1 as List<SpecLiveDigest>?)
            }
        }
        // The return value carries nothing; any output goes through the calls made above.
        return Unit
    }
}
