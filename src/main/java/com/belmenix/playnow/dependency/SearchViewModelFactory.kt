package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.search.SearchViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Sources that take an argument are lambdas, so each call asks Koin again with that argument as
 * the parameter; the rest are resolved once, when the view model is built.
 */
@Suppress("UNCHECKED_CAST")
val SearchViewModelFactory: (Scope, ParametersHolder) -> SearchViewModel = { scope, _ ->
    SearchViewModel(
        pastEpgsDataSource = scope.pastEpgsSource,
        pastEpgsSearchDataSource = { scope.get(named("pastEpgsSearch"), parameters = { parametersOf(it) }) },
        livesDataSource = scope.get(named("all_lives")),
        tvodSearchDataSource = { scope.get(named("tvodSearch"), parameters = { parametersOf(it) }) },
        vodSearchDataSource = { scope.get(named("vodSearch"), parameters = { parametersOf(it) }) },
        rentalsDataSource = scope.get(named("Rental")),
        lastSearches = scope.get(named("recent_search_shared_prefs")),
        searchSuggestions = { scope.get(named("searchSuggestions"), parameters = { parametersOf(it) }) },
        searchTags = scope.get(named("searchTags"))
    )
}
