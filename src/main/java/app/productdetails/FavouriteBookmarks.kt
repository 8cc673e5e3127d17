package app.productdetails

import bookmarks.DeleteBookmarkCallback
import bookmarks.FavouriteBookmarkRepository
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.dependency.enqueueCall
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/** The favourites' API and bookmark type, as the product page names them. */
internal val FavouriteBookmarkRepository.bookmarksController get() = api
internal val FavouriteBookmarkRepository.bookmarksType get() = bookmarkType

/**
 * Adds the bookmarks of [requests] to the favourites. Once every request is answered the
 * favourites load again and [callback] gets the requests, or the first failure.
 */
internal fun FavouriteBookmarkRepository.updateBookmarks(requests: List<BookmarkUpdateRequest>, callback: (Any?) -> Any?) {
    val pending = AtomicInteger(requests.size + 1)
    val failure = AtomicReference<Throwable?>()
    val answered = {
        if (pending.decrementAndGet() == 0) {
            init()
            runOnMainThread { callback(failure.get()?.let { Result.failure<List<*>>(it) } ?: Result.success(requests)) }
        }
    }
    requests.forEach { request ->
        enqueueCall(api.updateBookmark(bookmarkType, request.isRecording, request), { failure.set(it); answered() }) { answered() }
    }
    answered()
}

/** The answer to removing the product [productId] from the favourites: [callback] gets the id, or the failure. */
internal fun BookmarkDeleteCallback(repository: FavouriteBookmarkRepository, productId: Long, callback: ((Result<Long>) -> Unit)?) =
    DeleteBookmarkCallback(repository, productId) { result -> callback?.invoke(result.map { productId }) }
