@file:JvmName("BookmarksControllerKt")

package com.belmenix.playnow.api.v2.bookmarks

import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.Type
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

/** The bookmarks of one [Type] (the older name of the bookmark types). */
fun BookmarksController.getBookmarks(type: Type): Call<Bookmarks> = getBookmarks(BookmarksType.valueOf(type.name))

/** Saves [body] among the bookmarks of [type]; [productId] is the body's own product. */
@Suppress("UNUSED_PARAMETER")
fun BookmarksController.updateBookmark(type: Type, productId: Long, body: BookmarkUpdateRequest): Call<Void> =
	updateBookmark(BookmarksType.valueOf(type.name), body.isRecording, body)
