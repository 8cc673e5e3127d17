/*
 * Keeps a live map of watched bookmarks, keyed by id, filled from Retrofit calls to the bookmarks
 * controller. load records the ids in a shared set and fetches them by id. refresh fetches the
 * watched list sorted by modification time, newest first, and then fetches by id any tracked ids
 * missing from that first page. Every merge runs on the single-thread executor and replaces
 * currentBookmarks with a new map before publishing it, while failures go to the error live data.
 */
package com.belmenix.playnow.model.repository.bookmark

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.common.util.concurrent.ConcurrentSet
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import com.belmenix.playnow.api.v2.bookmarks.dto.Type
import com.belmenix.playnow.api.v2.common.dto.BookmarkSortType
import com.belmenix.playnow.api.v2.common.dto.OrderType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.Executor

class WatchedBookmarkDataSource(
    private val bookmarkController: BookmarksController,
    private val singleThreadExecutor: Executor
) : PartitionedDataSource<List<Long>>() {

    /**
     * Holds every id passed to load or watch; refresh subtracts the first page's keys from it,
     * getPendingPages exposes it, and only clear removes ids.
     */
    private val bookmarkIds: ConcurrentSet<Long> = ConcurrentSet()

    private val bookmarksData: MutableLiveData<Map<Long, Bookmark>> = MutableLiveData()

    // Latest merged map, kept here because a posted live data value may not have landed yet.
    @Volatile
    private var currentBookmarks: Map<Long, Bookmark> = mapOf()
    override val bookmarks: LiveData<Map<Long, Bookmark>>
        get() = bookmarksData

    private val errorData: MutableLiveData<DataSourceException?> = MutableLiveData()
    override val error: LiveData<DataSourceException?>
        get() = errorData

    /**
     * All tracked ids form one page, so ids {3, 7} give [[3, 7]].
     */
    override fun getPendingPages(): Collection<List<Long>> = listOf(bookmarkIds.toList())

    override fun clear() {
        // currentBookmarks is reset too, since later merges start from it and would otherwise
        // bring back the old entries.
        currentBookmarks = mapOf()
        bookmarksData.safeSetValue(mapOf())
        errorData.safeSetValue(null)
        bookmarkIds.clear()
    }

    override fun load(query: List<Long>) {
        // Ids are recorded before the request, so a later refresh asks for them again even if this
        // request fails.
        bookmarkIds.addAll(query)

        // The error is cleared on the callback thread, but the merge goes to the executor so
        // merges run one after another in submission order.
        fetchBookmarks(query) {
            it.fold(
                onSuccess = {
                    errorData.safeSetValue(null)
                    singleThreadExecutor.execute { applyBookmarks(bookmarks = it) }
                },
                onFailure = {
                    errorData.safeSetValue(it.toDataSourceException())
                }
            )
        }
    }

    override fun refresh() {
        fetchWatched { result ->
            result.fold(
                onSuccess = { bookmarks ->
                    val firstPage = bookmarks?.items?.associate { it.id to it }?.mapValues { it.value.toBookmark() }
                        ?: emptyMap()
                    onFirstPageLoaded(
                        requestedBookmarkIds = bookmarkIds.toSet().minus(firstPage.keys),
                        bookmarksMap = firstPage
                    )
                },
                onFailure = {
                    errorData.safeSetValue(it.toDataSourceException())
                }
            )
        }
    }
    fun watch(bookmark: Bookmark, callback: (() -> Unit)? = null) {
        bookmarkIds.add(bookmark.id)
        // The merge goes through the same executor as network results, so it never interleaves
        // with their read and write of currentBookmarks; the callback runs after the merge, on the
        // executor thread.
        singleThreadExecutor.execute {
            mergeList(listOf(bookmark))
            callback?.invoke()
        }
    }

    // Ids loaded earlier but missing from the first page are fetched in a complementary request.
    private fun onFirstPageLoaded(requestedBookmarkIds: Set<Long>, bookmarksMap: Map<Long, Bookmark>) {
        if (requestedBookmarkIds.isEmpty()) {
            errorData.safeSetValue(null)
            singleThreadExecutor.execute { mergeIntoData(bookmarksMap) }
        } else {
            fetchBookmarks(
                bookmarkIds = requestedBookmarkIds.toList(),
                callback = {
                    it.fold(
                        onSuccess = {
                            errorData.safeSetValue(null)
                            val mergedMap = bookmarksMap.plus(
                                it?.items?.associate { it.id to it }?.mapValues { it.value.toBookmark() }
                                    ?: emptyMap()
                            )
                            singleThreadExecutor.execute {
                                mergeIntoData(mergedMap)
                            }
                        },
                        onFailure = {
                            errorData.safeSetValue(it.toDataSourceException())
                        }
                    )
                }
            )
        }
    }

    private fun mergeIntoData(newBookmarks: Map<Long, Bookmark>) {
        // Starting from a copy of currentBookmarks keeps entries absent from newBookmarks, so
        // {1:a, 2:b} merged with {2:c, 3:d} gives {1:a, 2:c, 3:d}.
        mutableMapOf<Long, Bookmark>().apply {
            this.putAll(currentBookmarks)
            newBookmarks.forEach { (key, value) -> this[key] = value }
        }.run {
            currentBookmarks = this
            bookmarksData.safeSetValue(this)
        }
    }

    private fun fetchWatched(callback: (Result<Bookmarks?>) -> Unit) {
        bookmarkController.getBookmarks(Type.WATCHED, BookmarkSortType.MODIFIED_AT, OrderType.DESC)
            .enqueue(createCallback(callback))
    }

    private fun fetchBookmarks(bookmarkIds: List<Long>, callback: (Result<Bookmarks?>) -> Unit) {
        bookmarkController.getBookmarksByIds(Type.WATCHED, bookmarkIds).enqueue(createCallback(callback))
    }

    private fun createCallback(callback: (Result<Bookmarks?>) -> Unit): Callback<Bookmarks> {
        return object : Callback<Bookmarks> {
            /**
             * A non-2xx response becomes a failure wrapping RetrofitException, while a 2xx
             * response with no body is passed on as success(null).
             */
            override fun onResponse(call: Call<Bookmarks>, response: Response<Bookmarks>) {
                callback(
                    if (response.isSuccessful) {
                        Result.success(response.body())
                    } else {
                        Result.failure(DataSourceException(this@WatchedBookmarkDataSource, RetrofitException(call, response)))
                    }
                )
            }

            override fun onFailure(call: Call<Bookmarks>, t: Throwable) {
                callback(Result.failure(DataSourceException(this@WatchedBookmarkDataSource, t)))
            }
        }
    }

    private fun applyBookmarks(bookmarks: Bookmarks?) {
        if (bookmarks == null) {
            // A null body changes nothing and republishes the current map.
            bookmarksData.safeSetValue(currentBookmarks)
        } else {
            mergeList(list = bookmarks.items.map { it.toBookmark() })
        }
    }

    private fun mergeList(list: List<Bookmark>) = mergeIntoData(list.associate { it.id to it })

    private fun Bookmarks.BookmarkDto.toBookmark(): Bookmark = with(this) {
        Bookmark(this.id, this.name, this.url)
    }

    /**
     * A throwable that is not already a DataSourceException is replaced by a generic one, and the
     * original cause is not kept.
     */
    private fun Throwable.toDataSourceException() = (this as? DataSourceException)
        ?: DataSourceException(this@WatchedBookmarkDataSource, RuntimeException("Unknown exception"))
}
