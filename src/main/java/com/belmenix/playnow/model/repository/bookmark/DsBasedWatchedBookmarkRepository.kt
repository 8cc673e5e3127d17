/*
 * Backs watched bookmarks with a data source: bookmarks and errors are the source's own LiveData,
 * clear and refresh pass straight through, and add posts to the bookmarks API before handing the
 * server's answer to the source. A successful add builds the Bookmark from the request plus the
 * response Date header. The caller's callback fires only from the source's watch completion. Every
 * failure path reaches the callback as Result.failure, and nothing is retried here.
 */
package com.belmenix.playnow.model.repository.bookmark

import androidx.lifecycle.LiveData
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.common.http.okhttp3.retrofit.mapCallResponse
import com.belmenix.common.log.Logger
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.Type
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DsBasedWatchedBookmarkRepository(
    private val logger: Logger,
    private val bookmarkController: BookmarksController,
    private val bookmarkDataSource: WatchedBookmarkDataSource
) : UniqueElementRepository<BookmarkUpdateRequest, Long, Bookmark> {

    /**
     * Time zone applied to the server's Date header when stamping new bookmarks.
     */
    private val zoneId = ZoneId.of("Europe/Warsaw")
    private val dateTimeFormatter = DateTimeFormatter.RFC_1123_DATE_TIME

    companion object {
        const val TAG = "n7.WatchedBookmarkRepo"
    }

    override val bookmarks: LiveData<Map<Long, Bookmark>> =
        bookmarkDataSource.data

    override val errors: LiveData<DataSourceException> =
        bookmarkDataSource.error

    override fun add(
        createRequest: BookmarkUpdateRequest,
        callback: ((Result<BookmarkUpdateRequest>) -> Unit)?
    ) {
        // The path uses contentId, while the built Bookmark takes productId; both come from the
        // same request.
        bookmarkController.addBookmark(Type.WATCHED, createRequest.contentId, createRequest)
            .mapCallResponse { response ->
                val date = response.headers()["date"]
                // With no Date header the bookmark gets a null time, and a malformed header makes
                // the RFC 1123 parse throw inside this mapping.
                val dateZoned = if (date != null) {
                    Instant.from(dateTimeFormatter.parse(date)).atZone(zoneId)
                } else null

                Bookmark(createRequest.productId, createRequest.position, dateZoned)
            }
            .enqueue(object : Callback<Bookmark> {
                override fun onFailure(call: Call<Bookmark>, t: Throwable) {
                    logger.error(TAG, "Bookmark add operation failed", t)
                    callback?.invoke(Result.failure(t))
                }

                override fun onResponse(call: Call<Bookmark>, response: Response<Bookmark>) {
                    val body = response.body()
                    // Built for every response but only used by the two null-body branches below.
                    val retrofitException = RetrofitException(call, response)

                    if (body != null) {
                        // Success is reported with the original request, and only from the lambda
                        // passed to watch, not directly here.
                        bookmarkDataSource.watch(body) { callback?.invoke(Result.success(createRequest)) }
                    } else {
                        // A 2xx response with an empty body is still a failure, but unlike the
                        // non-2xx branch it is not logged.
                        if (response.isSuccessful) {
                            callback?.invoke(
                                Result.failure(
                                    DataSourceException(
                                        this@DsBasedWatchedBookmarkRepository,
                                        retrofitException
                                    )
                                )
                            )
                        } else {
                            logger.warn(
                                TAG,
                                "Bookmark add operation response not successful",
                                retrofitException
                            )
                            callback?.invoke(
                                Result.failure(
                                    DataSourceException(
                                        this@DsBasedWatchedBookmarkRepository,
                                        retrofitException
                                    )
                                )
                            )
                        }
                    }
                }
            })
    }

    override fun addAll(
        items: Map<Long, Bookmark>?,
        callback: ((Result<Map<Long, Bookmark>>) -> Unit)?
    ): Nothing {
        // Bulk insert is not offered; the Nothing return type tells callers this call never
        // completes normally.
        throw UnsupportedOperationException()
    }

    override fun clear() {
        bookmarkDataSource.clear()
    }

    override fun refresh() {
        bookmarkDataSource.refresh()
    }
}
