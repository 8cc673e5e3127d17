/*
 * Provides the bookmark repository keyed by Long id, with BookmarkUpdateRequest as its update
 * type, by wrapping the scope's BookmarkController in WatchedBookmarkRepository. The parameters
 * are ignored.
 */
package com.belmenix.playnow.dependency

import bookmarks.Bookmark
import bookmarks.BookmarkController
import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.model.repository.bookmark.WatchedBookmarkRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WatchedBookmarkDefinition : (Scope, ParametersHolder) -> UniqueElementRepository<Long, Bookmark, BookmarkUpdateRequest> {
    /**
     * BookmarkController is looked up without a qualifier, so it must be registered that way or
     * Koin throws here.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UniqueElementRepository<Long, Bookmark, BookmarkUpdateRequest> =
        WatchedBookmarkRepository(scope.get<BookmarkController>())
}
