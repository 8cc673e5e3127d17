/*
 * These are the Retrofit calls for a subscriber's bookmarks: listing, lookup by product, a HEAD
 * probe, saving one or many entries, and deletion; all but the HEAD call take a bookmarks type.
 */
package com.belmenix.playnow.api.v2.bookmarks

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.POST
import retrofit2.http.Query
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import retrofit2.Call

interface BookmarksController {
	/**
	 * Retrofit leaves out query parameters passed as null, so the defaults let the server pick
	 * sort, order and paging.
	 */
	@GET(value = "subscribers/bookmarks")
	fun getBookmarks(
		@Query(value = "type") type: BookmarksType,
		@Query(value = "sort") sort: String? = null,
		@Query(value = "order") order: String? = null,
		@Query(value = "firstResult") firstResult: Int? = null,
		@Query(value = "maxResults") maxResults: Int? = null,
		@Query(value = "adult") adult: Boolean? = null,
	): Call<Bookmarks>

	/**
	 * Each id becomes its own pair, so [5, 7] is sent as productId[]=5&productId[]=7.
	 */
	@GET(value = "subscribers/bookmarks/items")
	fun getBookmarksForProducts(
		@Query(value = "type") type: BookmarksType,
		@Query(value = "productId[]") productIds: List<Long>,
		@Query(value = "adult") adult: Boolean?,
	): Call<Bookmarks>

	/**
	 * No body is read; only the response status and headers are available.
	 */
	@HEAD(value = "subscribers/bookmarks")
	fun getBookmarksHead(): Call<Void>

	/**
	 * The recording flag goes in the query because BookmarkUpdateRequest marks it transient,
	 * keeping it out of the body.
	 */
	@POST(value = "subscribers/bookmarks")
	fun updateBookmark(
		@Query(value = "type") type: BookmarksType,
		@Query(value = "recording") isRecording: Boolean,
		@Body body: BookmarkUpdateRequest,
	): Call<Void>

	/**
	 * Several entries go in one body, and this call sends no recording flag.
	 */
	@POST(value = "subscribers/bookmarks/items")
	fun updateBookmarkList(
		@Query(value = "type") type: BookmarksType,
		@Body body: List<BookmarkUpdateRequest>,
	): Call<Void>

	@DELETE(value = "subscribers/bookmarks")
	fun deleteBookmark(
		@Query(value = "type") type: BookmarksType,
		@Query(value = "productId") productId: Long,
	): Call<Unit>
}
