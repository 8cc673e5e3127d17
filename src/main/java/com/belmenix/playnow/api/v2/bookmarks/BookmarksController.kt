package com.belmenix.playnow.api.v2.bookmarks

import retrofit2.http.Body as a_2
import retrofit2.http.DELETE as b_2
import retrofit2.http.GET as f_2
import retrofit2.http.HEAD as g
import retrofit2.http.POST as o_2
import retrofit2.http.Query as t_2
import kotlin.Unit as UnitValue
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import retrofit2.Call

interface BookmarksController {
	/**
	 * Every filter except type defaults to null, so callers pass only the ones they need.
	 */
	@f_2(value = "subscribers/bookmarks")
	fun getBookmarks(
		@t_2(value = "type") type: BookmarksType,
		@t_2(value = "sort") sort: String? = null,
		@t_2(value = "order") order: String? = null,
		@t_2(value = "firstResult") firstResult: Int? = null,
		@t_2(value = "maxResults") maxResults: Int? = null,
		@t_2(value = "adult") adult: Boolean? = null,
	): Call<Bookmarks>

	/**
	 * The key is literally "productId[]", and every id in productIds goes under that name.
	 */
	@f_2(value = "subscribers/bookmarks/items")
	fun getBookmarksForProducts(
		@t_2(value = "type") type: BookmarksType,
		@t_2(value = "productId[]") productIds: List<Long>,
		@t_2(value = "adult") adult: Boolean?,
	): Call<Bookmarks>

	@g(value = "subscribers/bookmarks")
	fun getBookmarksHead(): Call<Void>

	/**
	 * isRecording is passed here as "recording" because the body's own isRecording is transient
	 * and never serialized.
	 */
	@o_2(value = "subscribers/bookmarks")
	fun updateBookmark(
		@t_2(value = "type") type: BookmarksType,
		@t_2(value = "recording") isRecording: Boolean,
		@a_2 body: BookmarkUpdateRequest,
	): Call<Void>

	@o_2(value = "subscribers/bookmarks/items")
	fun updateBookmarkList(
		@t_2(value = "type") type: BookmarksType,
		@a_2 body: List<BookmarkUpdateRequest>,
	): Call<Void>

	@b_2(value = "subscribers/bookmarks")
	fun deleteBookmark(
		@t_2(value = "type") type: BookmarksType,
		@t_2(value = "productId") productId: Long,
	): Call<UnitValue>
}
