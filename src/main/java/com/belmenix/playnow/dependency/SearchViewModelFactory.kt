package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.search.SearchViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Sources that take an argument are ApiDefinitions (future EPGs 3, past EPGs 4, TVOD 5, VOD 6,
 * suggestions 7), so each call asks Koin again with that argument as the parameter; the rest are
 * resolved once, when the view model is built. The arguments are positional; the lives are the
 * plain LiveDigest list ("lives"), which the view model turns into SpecLiveDigests itself.
 */
@Suppress("UNCHECKED_CAST")
val SearchViewModelFactory: (Scope, ParametersHolder) -> SearchViewModel = { scope, _ ->
    SearchViewModel(
        scope.get(),
        ApiDefinitions(scope, 3),
        ApiDefinitions(scope, 4),
        scope.get<sources.LivesDataSource>(named("lives")),
        ApiDefinitions(scope, 5),
        ApiDefinitions(scope, 6),
        scope.get(named("Rental")),
        scope.get(named("recent_search_shared_prefs")),
        ApiDefinitions(scope, 7),
        scope.get(named("searchTags"))
    )
}
