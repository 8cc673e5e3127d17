/*
 * Koin factory that builds a search suggestions source for one query string and wraps it with
 * error logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.SearchSuggestions
import com.belmenix.playnow.model.repository.SearchSuggestionsDataSource
import org.koin.core.scope.Scope

internal object SearchSuggestionsFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> DataSource<SearchSuggestions> {
    /**
     * The query must be passed as parameter 0. Each call to invoke builds a new source that is
     * bound to that query.
     */
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder) =
        SearchSuggestionsDataSource(api = scope.get(), query = params.elementAt(0, String::class))
            .attachErrorLogging() as DataSource<SearchSuggestions>
}
