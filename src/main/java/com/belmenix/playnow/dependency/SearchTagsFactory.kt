/*
 * Koin factory for the search tags source. It needs only the API from the scope and is wrapped
 * with error logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.SearchTags
import com.belmenix.playnow.model.repository.SearchTagsDataSource
import org.koin.core.scope.Scope

internal object SearchTagsFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> DataSource<SearchTags> {
    /**
     * Unlike the search factories, this one reads no call parameter.
     */
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder) =
        SearchTagsDataSource(api = scope.get())
            .attachErrorLogging() as DataSource<SearchTags>
}
