/*
 * Merges search suggestions into one string list in fixed order: titles, persons, channels,
 * genres, then keywords.
 */
package com.belmenix.playnow.ui.search

import com.belmenix.playnow.api.v2.common.dto.SearchSuggestions

internal object SearchViewModelAutocompleteFlattener : Function1<SearchSuggestions?, List<String>> {
    override fun invoke(suggestions: SearchSuggestions?) = ArrayList<String>().apply {
        // A null input or null category adds nothing, so null suggestions give an empty list;
        // duplicates are kept.
        suggestions?.titles()?.let { this.addAll(it) }
        suggestions?.persons()?.let { this.addAll(it) }
        suggestions?.channels()?.let { this.addAll(it) }
        suggestions?.genres()?.let { this.addAll(it) }
        suggestions?.keywords()?.let { this.addAll(it) }
    }
}
