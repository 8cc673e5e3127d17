/*
 * Wraps the bookmarks controller's watched-bookmark endpoints in Retrofit calls keyed by item id,
 * in the shapes RetrofitUniqueElementRepository asks for. requestAdd sends an update and builds
 * the resulting Bookmark itself from the request and the response's Date header, and
 * itemFromResponse hands that Bookmark on unchanged. requestAll loads every watched bookmark,
 * groups them by item id and keeps only the newest one per id, using ReversedComparator for the
 * order.
 */
package com.belmenix.playnow.model.repository.bookmark

import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.getBookmarks
import com.belmenix.playnow.api.v2.bookmarks.updateBookmark
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.common.data.repository.RetrofitUniqueElementRepository
import com.belmenix.common.http.okhttp3.retrofit.mapBody
import com.belmenix.common.http.okhttp3.retrofit.mapCall
import com.belmenix.common.kotlin.filterValuesNotNull
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import com.belmenix.playnow.api.v2.bookmarks.dto.Type
import comparison.Comparators
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Call

/**
 * Repository to interact with Bookmarks service.
 *
 * It keeps only the latest bookmark per identifier (according to the watched timestamp).
 *
 * @deprecated Migrate to WatchedBookmarkDataSource and DsBasedWatchedBookmarkRepository.
 */
@Deprecated(message = "Migrate to WatchedBookmarkDataSource and DsBasedWatchedBookmarkRepository")
class WatchedBookmarkRepository(
    private val bookmarkController: BookmarksController,
    private val zoneId: ZoneId = ZoneId.of("Europe/Warsaw")
) : RetrofitUniqueElementRepository<Long, Bookmark, BookmarkUpdateRequest, Bookmark, Unit>() {

    /**
     * Parses the HTTP Date response header, which uses the RFC 1123 format.
     */
    private val dateTimeFormatter = DateTimeFormatter.RFC_1123_DATE_TIME
    /**
     * Sorting with this comparator puts the bookmark with the latest watchedAt first.
     */
    private val dtoComparator = ReversedComparator(Comparators.nullSafe(Comparators.naturalOrder()))

    /**
     * The update is sent under productId, but the Bookmark returned is keyed by itemId. Its
     * watched time comes from the server's Date header converted into zoneId, not from the device
     * clock. If the header is missing, that time is null.
     */
    public override fun requestAdd(request: BookmarkUpdateRequest): Call<Bookmark> =
        mapCall(bookmarkController.updateBookmark(Type.WATCHED, request.productId, request)) { response ->
            Bookmark(
                request.itemId,
                request.time,
                response.headers()["date"]?.let { headerValue ->
                    Instant.from(dateTimeFormatter.parse(headerValue))
                        .atZone(zoneId)
                }
            )
        }

    /**
     * requestAdd already returns a complete Bookmark, so there is nothing left to merge from the
     * request.
     */
    public override fun itemFromResponse(createRequest: BookmarkUpdateRequest, createResponse: Bookmark) =
        createResponse

    /**
     * For example, two items with itemId 5 watched at 10:00 and 12:00 sort as 12:00 then 10:00, so
     * key 5 maps to the 12:00 bookmark.
     */
    public override fun requestAll(): Call<Map<Long, Bookmark>> =
        mapBody(bookmarkController.getBookmarks(Type.WATCHED)) { bookmarks ->
            bookmarks.items
                .groupBy { it.itemId }
                .mapValues { (_, bookmarks) ->
                    // Filtering only latest bookmark per identifier. For more details read class javadoc.
                    bookmarks.sortedWith(dtoComparator)
                        .firstOrNull()
                        ?.let { dto -> Bookmark(dto.itemId, dto.time, dto.watchedAt) }
                }
                .filterValuesNotNull()
        }

    // Orders bookmarks by their watched timestamp, newest first.
    private class ReversedComparator(private val comparator: Comparator<Any?>) :
        Comparator<Bookmarks.BookmarkDto> {

        /**
         * Passing o2 before o1 flips the wrapped comparator, which gives descending order.
         */
        override fun compare(o1: Bookmarks.BookmarkDto, o2: Bookmarks.BookmarkDto) =
            comparator.compare(o2.watchedAt, o1.watchedAt)
    }
}
