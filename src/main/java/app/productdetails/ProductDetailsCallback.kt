/*
 * Acts as one function object whose kind picks a step in toggling the product's bookmark. Kind 0
 * waits for a true input and then observes the favourite flow once through a kind 1 instance. Kind
 * 1 deletes or adds the bookmark. Any other kind turns the update result into the product id. Each
 * step builds the next one with the same result listener and view model, so the caller's callback
 * is carried to the end of the chain, and invoke always returns Unit.
 */
package app.productdetails

import androidx.work.LiveDataHelpers
import bookmarks.FavouriteBookmarkRepository
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import org.threeten.bp.Duration

class ProductDetailsCallback private constructor(
    val kind: Int,
    val callback: ((Result<Long>) -> Unit)?,
    val context: ProductDetailsViewModel,
) : (Any?) -> Any? {

    /**
     * Builds the final kind 2 step, which the add path uses as the update callback.
     */
    constructor(callback: ((Result<Long>) -> Unit)?, context: ProductDetailsViewModel) : this(2, callback, context)

    constructor(context: ProductDetailsViewModel, callback: ((Result<Long>) -> Unit)?, kind: Int) : this(kind, callback, context)

    override fun invoke(input: Any?): Any? {
        when (kind) {
            // Waits for the favourite state once it is loaded.
            0 -> {
                // A null input counts as false, so nothing is observed.
                if ((input as Boolean?) == true) {
                    LiveDataHelpers.observeOnce(context.favouriteFlow, ProductDetailsCallback(context, callback, 1))
                }
            }
            // Removes the bookmark when the product is a favourite, adds it otherwise.
            1 -> {
                val isFavourite = (input as Boolean?) == true
                val callback = callback
                val repository = context.favouriteRepository
                if (isFavourite) {
                    val productId = context.productId
                    // The delete path gives completion to BookmarkDeleteCallback, so the kind 2
                    // step is reached only on the add path.
                    repository.bookmarksController.deleteBookmark(repository.bookmarksType, productId)
                        .enqueue(BookmarkDeleteCallback(repository, productId, callback))
                } else {
                    repository.updateBookmarks(
                        listOf(BookmarkUpdateRequest(context.productId, Duration.ZERO)),
                        ProductDetailsCallback(callback, context),
                    )
                }
            }
            // Reports the product id back once the bookmark update has finished.
            else -> {
                val result = input as Result<List<*>>
                val callback = callback
                if (callback != null) {
                    // A failure stays a failure, and a success of any list becomes the product id.
                    // For example, success for product 42 becomes Result.success(42).
                    callback(result.map { context.productId })
                }
            }
        }
        return Unit
    }
}
