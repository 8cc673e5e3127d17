/*
 * Looks up the repository registered as "bookmark_repo" in the Koin scope, passes it through
 * attachErrorLogging and returns it typed as a data source of bookmarks keyed by Long id. The
 * parameters holder is never read.
 */
package com.belmenix.playnow.dependency

import bookmarks.Bookmark
import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.common.data.source.DataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The repository is fetched with its third type argument star-projected, so the final cast is
 * unchecked at runtime.
 */
internal object BookmarkRepositoryDefinition : (Scope, ParametersHolder) -> DataSource<Map<Long, Bookmark>> {
    // Exposes the bookmark repository as a plain data source of its bookmark map.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<Map<Long, Bookmark>> =
        scope.get<UniqueElementRepository<Long, Bookmark, *>>(named("bookmark_repo"))
            .attachErrorLogging()
            as DataSource<Map<Long, Bookmark>>
}
