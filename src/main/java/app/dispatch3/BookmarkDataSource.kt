/*
 * Keeps the bookmarks of one bookmark type in memory and publishes a merged map through LiveData.
 * refresh, clear and load only hand work to the executor. load records the requested product ids
 * and fetches their bookmarks, while paged fetches ask for 100 bookmarks at a time, newest
 * modification first. Network calls are enqueued with a mode-2 ResultCallback that wraps the given
 * handler. The two maps and the requested-id set are shared by these steps. publishBookmarks
 * filters and merges them, and clearCaches empties all three without publishing.
 */
package app.dispatch3

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.callbacks2.DebugTextCallback
import app.common.ResultCallback
import app.datasource.KeyedDataSource
import app.livedata.setValueOnMainThread
import app.multi.LogSink
import app.multi.NoOpLogSink
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.playnow.api.v2.bookmarks.getBookmarks
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.common.dto.BookmarkSortType
import com.belmenix.playnow.api.v2.common.dto.OrderType
import java.util.concurrent.ScheduledExecutorService
import org.threeten.bp.Instant
import com.belmenix.playnow.api.purchase.enqueue

public class BookmarkDataSource(
    @JvmField
    public val bookmarkController: BookmarksController,
    public val executor: ScheduledExecutorService,
    @JvmField
    public val bookmarksType: BookmarksType
) : KeyedDataSource() {

    @JvmField
    val logger: LogSink =
        NoOpLogSink()
    /**
     * Fixed at false, so every request this class makes passes false for adult bookmarks.
     */
    @JvmField
    public val adultBookmarks: Boolean = false

    /**
     * The type's name is part of the tag, for example "acme.BookmarkDS.FAVOURITE".
     */
    @JvmField
    val tag = "acme.BookmarkDS.$bookmarksType"

    /**
     * Entries here win over bookmarksByProductId: publishBookmarks removes any product-keyed entry
     * whose key is also present here.
     */
    val bookmarksById: LinkedHashMap<Long, Bookmark> = linkedMapOf()
    @JvmField
    val bookmarksByProductId: LinkedHashMap<Long, Bookmark> = linkedMapOf()
    /**
     * Filled by loadByKeys with the requested keys and emptied only by clearCaches.
     */
    val deletedIds: LinkedHashSet<Long> = linkedSetOf()

    val bookmarksLiveData: MutableLiveData<Map<Long, Bookmark>> = MutableLiveData()
    override val data: MutableLiveData<Map<Long, Bookmark>> = bookmarksLiveData
    override val items: Collection<Any?>
        get() = (bookmarksById.keys + bookmarksByProductId.keys + deletedIds).toList()

    val changesLiveData: MutableLiveData<Any> = MutableLiveData()
    /**
     * This is the same object as changesLiveData, cast so that any value, including null, can be
     * set on it.
     */
    @Suppress("UNCHECKED_CAST") @JvmField val mutableChanges: MutableLiveData<Any?> = changesLiveData as MutableLiveData<Any?>
    override val status: MutableLiveData<Any> = changesLiveData

    override fun clear() {
        Log.d(tag, "Clear, bookmarksType: $bookmarksType")
        // clear and refresh both hand off to BookmarksRefreshTask on the executor (mode 1 and mode
        // 0), so the calling thread does none of the work.
        executor.execute(BookmarksRefreshTask(this, 1))
    }

    override fun refresh() {
        Log.d(tag, "Refresh, bookmarksType: $bookmarksType")
        executor.execute(BookmarksRefreshTask(this, 0))
    }

    override fun load(query: Any?) {
        val keys: List<String> = query as List<String>
        // Favourite types are only logged here and nothing is fetched.
        if (bookmarksType in favouriteTypes) {
            Log.d(tag, "Load method shouldn’t be called for $bookmarksType. Call refresh instead")
        } else {
            Log.d(tag, "Load, bookmarksType: $bookmarksType with query: $keys")
            executor.execute(
                Runnable { loadByKeys(keys) }
            )
        }
    }

    /** Marks [keys] as requested, then fetches their bookmarks (handler mode 2 publishes them). */
    fun loadByKeys(keys: List<Any?>) {
        // The keys are recorded before the fetch starts, so they stay recorded even if the request
        // fails.
        @Suppress("UNCHECKED_CAST")
        (deletedIds as MutableSet<Any?>).addAll(keys)
        fetchBookmarksForProducts(keys, BookmarksResultHandler(this, 2))
    }

    /**
     * An existing DataSourceException is returned unchanged, and any other throwable is wrapped
     * with this source.
     */
    @JvmName("asDataSourceException")
    fun Throwable.toDataSourceException(): DataSourceException =
        this as? DataSourceException ?: DataSourceException(
            this@BookmarkDataSource, this
        )

    /**
     * A null error becomes a RuntimeException("Unknown exception") before it is wrapped.
     */
    fun toDataSourceException(error: Throwable?): DataSourceException =
        (error ?: RuntimeException("Unknown exception")).toDataSourceException()

    /** The product ids asked for by load (kept in deletedIds); a refresh fetches those its first page lacks. */
    fun mutableBookmarks(): MutableSet<Long> = deletedIds

    fun clearCaches() {
        bookmarksById.clear()
        bookmarksByProductId.clear()
        deletedIds.clear()
    }

    fun publishBookmarks() {
        // One timestamp is used for every comparison, so all bookmarks are judged against the same
        // instant.
        val now = Instant.now()

        // Keeps only bookmarks whose modification time is not in the future
        val correctBookmarks = bookmarksById
            .filter { (_, bookmark) ->
                val modifiedAt = bookmark.modifiedAt?.toInstant()
                // A bookmark with no modifiedAt is kept. One modified a minute after now is
                // dropped.
                !(modifiedAt != null && modifiedAt > now)
            }

        // The map is rewritten in place, so later publishes start from the filtered entries.
        bookmarksById.clear()
        bookmarksById.putAll(correctBookmarks)

        // Product-keyed entries that are overshadowed are deleted for good, not just hidden from
        // this publish.
        correctBookmarks.keys.forEach(bookmarksByProductId::remove)

        bookmarksLiveData.setValueOnMainThread(
            correctBookmarks + bookmarksByProductId.filterValues(Bookmark::active)
        )
    }

    fun fetchBookmarksForProducts(
        products: List<*>,
        callback: (Nothing) -> Any?
    ) {
        Log.d(tag, "getBookmarksForProducts: $products")
        bookmarkController
            .getBookmarksForProducts(bookmarksType, products as List<Long>, adultBookmarks)
            .enqueue(
                ResultCallback(2, this, callback)
            )

    }

    /**
     * Requests a page of 100 starting after skip items. For example, skip 200 asks for bookmarks
     * 201 to 300.
     */
    fun fetchBookmarks(products: List<Any?>, skip: Int, callback: BookmarksResultHandler) {
        bookmarkController.getBookmarks(
            bookmarksType,
            BookmarkSortType.MODIFIED_AT,
            OrderType.DESC,
            skip,
            100,
            adultBookmarks
        )
            .enqueue(
                ResultCallback(2, this, DebugTextCallback(products, this, skip, callback))
            )
    }

    public override fun toString(): String {
        return "BookmarkDataSource($bookmarksType, adultBookmarks: $adultBookmarks)"
    }

    companion object {

        @JvmField
        val favouriteTypes = listOf(
            BookmarksType.FAVOURITE_LIVE,
            BookmarksType.FAVOURITE
        )

        /**
         * Gives Java callers a static way to convert a DTO.
         */
        @JvmStatic
        fun toBookmark(dto: Bookmarks.BookmarkDto): Bookmark = dto.toBookmark()

        @JvmName("bookmarkOf")
        fun Bookmarks.BookmarkDto.toBookmark(): Bookmark {
            return Bookmark(
                productId,
                playTime,
                modifiedAt,
                active,
                rank
            )
        }
    }
}
