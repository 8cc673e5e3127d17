/*
 * Keeps the user's watched bookmarks as a map keyed by item id, loaded and added through the
 * bookmarks API with the watched type. Loading fetches every watched bookmark and collapses
 * duplicates of an id to its newest entry. Adding posts an update request and builds the new
 * bookmark locally, dating it from the server response, and toCreateResult hands that bookmark to
 * the base repository as the created element.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.data.repository.RetrofitUniqueElementRepository
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks.BookmarkDto
import com.belmenix.playnow.api.v2.bookmarks.dto.Type
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import internal.modules.app.model.api.bookmarks.WatchedBookmark
import model.Identifiable
import internal.modules.common.network.retrofit.call.TransformedCall
import internal.modules.util.mapBody
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import retrofit2.Call

class WatchedBookmarkRepository(
        private val bookmarkController: BookmarksController,
        private val zoneId: ZoneId = ZoneId.of("Europe/Warsaw")
) : RetrofitUniqueElementRepository<WatchedBookmark>() {

    private val dateFormatter = org.threeten.bp.format.DateTimeFormatter.RFC_1123_DATE_TIME
    /**
     * Orders entries newest first. Reversing the nulls-first order puts undated entries last, so
     * an undated entry is kept only when no entry of that id has a date.
     */
    private val bookmarkComparator = compareByDescending<BookmarkDto, ZonedDateTime?>(nullsFirst(naturalOrder<ZonedDateTime>())) { it.date }

    /**
     * Example: two entries with id 5, dated 10:00 and 12:00, collapse to a single WatchedBookmark
     * for id 5 dated 12:00.
     */
    override fun getDataCall(): Call<Map<Long, WatchedBookmark>> = bookmarkController.getBookmarks(BOOKMARK_TYPE, null, null, null, null).mapBody { bookmarks ->
        bookmarks.items
                .groupBy { it.id }
                .mapValues { (_, v) -> v.sortedWith(bookmarkComparator).firstOrNull()?.run { WatchedBookmark(id, value, date) } }
                .mapNotNull { (id, bookmark) -> bookmark?.run { id to this } }
                .toMap()
    }

    /**
     * The request must be a BookmarkUpdateRequest or the cast throws. The date comes from the
     * response's HTTP Date header in RFC 1123 form, shifted to zoneId; without that header the
     * date is null.
     */
    override fun getAddCall(request: Any): Call<WatchedBookmark> =
            (request as BookmarkUpdateRequest).let { updateRequest ->
                TransformedCall(bookmarkController.createBookmark(BOOKMARK_TYPE, updateRequest.itemId, updateRequest)) { createResponse ->
                    createResponse.raw().headers()["date"]?.let { ZonedDateTime.ofInstant(Instant.from(dateFormatter.parse(it)), zoneId) }
                            .let { responseDate -> WatchedBookmark(updateRequest.id, updateRequest.value, responseDate) }
                }
            }

    /**
     * Expects the WatchedBookmark built by getAddCall as the response.
     */
    override fun toCreateResult(createRequest: Any, createResponse: Any): Identifiable<Long> =
            (createResponse as WatchedBookmark)
    companion object {
        private val BOOKMARK_TYPE = Type.WATCHED
    }
}
