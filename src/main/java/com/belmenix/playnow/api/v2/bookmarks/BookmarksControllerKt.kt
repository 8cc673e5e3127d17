@file:JvmName("BookmarksControllerKt")

package com.belmenix.playnow.api.v2.bookmarks

import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.common.dto.BookmarkSortType
import com.belmenix.playnow.api.v2.common.dto.OrderType
import retrofit2.Call

/**
 * Enums become their paramValue strings, and a null sort or order stays null instead of getting a
 * default.
 */
fun BookmarksController.getBookmarks(
	bookmarksType: BookmarksType,
	sort: BookmarkSortType? = null,
	order: OrderType? = null,
	firstResult: Int? = null,
	maxResults: Int? = null,
	adult: Boolean? = null,
): Call<Bookmarks> = getBookmarks(bookmarksType, sort?.paramValue, order?.paramValue, firstResult, maxResults, adult)
