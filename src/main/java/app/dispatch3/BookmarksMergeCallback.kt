/*
 * Handles the result of a bookmark request for a set of products and folds it into the owning
 * source. On success it clears the source's change error, keys returned items by product id,
 * stores them with the earlier bookmarks and publishes. On failure it stores the converted
 * exception instead. Owner, arg and extra must be the source, a Set<String> and a Map<Long,
 * Bookmark>.
 */
package app.dispatch3

import app.livedata.setValueOnMainThread
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks

/**
 * The bookmark source's complementary request result: [owner] the source, [arg] the requested
 * product ids, [extra] the first page's bookmarks.
 */
class BookmarksMergeCallback(
    val owner: Any?,
    val arg: Any?,
    val extra: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val result = p1 as Result<Bookmarks>
        val self = owner as BookmarkDataSource
        @Suppress("UNCHECKED_CAST")
        val productIds = arg as Set<String>
        @Suppress("UNCHECKED_CAST")
        val previouslyLoadedBookmarks = extra as Map<Long, Bookmark>
        if (result.isSuccess) {
            val bookmarks = result.getOrNull()
            self.mutableChanges.setValueOnMainThread(null)
            val items = bookmarks?.items
            // Null bookmarks or null items give an empty map, so only the earlier bookmarks are
            // stored.
            val freshBookmarks =
                if (bookmarks != null && items != null) {
                    items
                        .associateBy { it.productId }
                        .mapValues { BookmarkDataSource.toBookmark(it.value) }
                } else {
                    emptyMap()
                }
            self.logger.d(self.tag, "complementaryRequest.getBookmarksForProducts(${productIds.toList()}): success, " +
                    "new = $freshBookmarks", null)
            // In the plus, fresh entries replace earlier ones with the same key: earlier {1: A}
            // and fresh {1: B, 2: C} store B and C.
            self.bookmarksByProductId.putAll(previouslyLoadedBookmarks + freshBookmarks)
            self.publishBookmarks()
        } else {
            val exception = result.exceptionOrNull()
            self.logger.v(self.tag, "complementaryRequest.getBookmarksForProducts(${productIds.toList()}): error: ${exception?.cause}", null)
            self.mutableChanges.setValueOnMainThread(self.toDataSourceException(exception))
        }
        return Unit
    }
}
