/*
 * Groups the query options for fetching bookmarks: the bookmark type is required, while sort,
 * order and the paging window are optional and default to null.
 */
package com.belmenix.playnow.api.v2.misc.request

import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.common.dto.BookmarkSortType
import com.belmenix.playnow.api.v2.common.dto.OrderType

data class GetBookmarkParams(
    val bookmarksType: BookmarksType,
    val sort: BookmarkSortType? = null,
    val order: OrderType? = null,
    val firstResult: Int? = null,
    val maxResults: Int? = null
)
