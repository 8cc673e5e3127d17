/*
 * Builds a paged movie sections data source for a Koin definition. Tag ids and paging bounds come
 * from the call parameters and go, along with the MOVIE label, into PagedSectionsDataSource, which
 * is then wrapped by attachErrorLogging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.PagedSectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SectionsSourceDefinition : (Scope, ParametersHolder)
-> PagedDataSource<List<Section>> {
    override operator fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): PagedDataSource<List<Section>> {
        // All three positional parameters are typed nullable, so a caller may pass null for any of
        // them, but the order must stay tag ids, first result, then max results.
        val (tagIds: List<Long>?, firstResult: Int?, maxResults: Int?) = params
        // The third constructor parameter is left at its default value.
        return attachErrorLogging(
            PagedSectionsDataSource(
                scope.get(),
                Section.Label.MOVIE,
                tagIds = tagIds,
                firstResult = firstResult,
                maxResults = maxResults
            )
        ) as PagedDataSource<List<Section>>
    }
}
