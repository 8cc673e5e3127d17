package repository

import androidx.lifecycle.LiveData
import app.datasource.DataSource
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest

/** The subscriber's bookmarks of one kind (reminders, records, watched positions) as a data source. */
interface BookmarkRepository : DataSource {
    /** Stores [item] as a new bookmark, then loads the bookmarks again; [callback] gets the outcome (a Result). */
    fun add(item: Any?, callback: ((Result<*>) -> Any?)?): Unit =
        throw UnsupportedOperationException("${javaClass.simpleName} takes no new bookmarks")

    /** Deletes the bookmark [id], then loads the bookmarks again; [callback] gets the outcome (a Result). */
    fun delete(id: Long, callback: ((Result<*>) -> Any?)?): Unit =
        throw UnsupportedOperationException("${javaClass.simpleName} deletes no bookmarks")

    /** The bookmarks by product id. */
    val bookmarks: LiveData<*> get() = data

    /** Saves each of [requests] (a watched position, ...), then loads the bookmarks again. */
    fun updateBookmarks(requests: List<BookmarkUpdateRequest>, callback: ((Result<*>) -> Unit)?): Unit =
        throw UnsupportedOperationException("${javaClass.simpleName} updates no bookmarks")
}
