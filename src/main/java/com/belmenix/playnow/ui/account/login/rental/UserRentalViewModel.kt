/*
 * Pairs each rental with the watched bookmark for its product id and publishes the result as
 * rental items, and merges both sources' errors into one logged stream. Whenever either source
 * emits, the combiner runs again with that new value and the other source's current value. Items
 * are published only once bookmarks are non-null.
 */
package com.belmenix.playnow.ui.account.login.rental

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.distinct
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.subscriber.dto.Rental
import app.catalog.items.UserRentalItem as RentalItem
import com.belmenix.playnow.api.v2.bookmarks.Bookmark

class UserRentalViewModel(
    private val rentalDataSource: DataSource<List<Rental>>,
    private val watchedBookmarksDataSource: DataSource<Map<Long, Bookmark>>
) : ViewModel() {

    private val rentalItems: MediatorLiveData<List<Rental>?> = rentalDataSource.data.distinct()
    private val watchedBookmarkItemsByProductId: LiveData<Map<Long, Bookmark>?> = watchedBookmarksDataSource.data

    val userRentalItems = MediatorLiveData<List<RentalItem>?>()
    val error = MediatorLiveData<DataSourceException?>()

    init {
        userRentalItems.addSource(rentalItems) {
            combineRentalItems(userRentalItems, it, watchedBookmarkItemsByProductId.value)
        }
        userRentalItems.addSource(watchedBookmarkItemsByProductId) {
            combineRentalItems(userRentalItems, rentalItems.value, it)
        }

        // Whichever source emitted last decides the error value, so a null from one source
        // replaces an error set by the other.
        error.addSource(rentalDataSource.error) { error.value = it }
        error.addSource(watchedBookmarksDataSource.error) { error.value = it }
        error.observeForever {
            if (it != null) {
                AppLogger.error(TAG, "error $it", it)
            }
        }
    }

    fun refreshWatchedBookmarks() {
        watchedBookmarksDataSource.refresh()
    }

    companion object {
        private const val TAG = "n7.UserRentalVM"

        private fun combineRentalItems(
            target: MediatorLiveData<List<RentalItem>?>,
            list: List<Rental>?,
            map: Map<Long, Bookmark>?
        ) {
            // Keep the previous value until the bookmarks have been loaded
            if (map == null) {
                return
            }
            // A null rental list publishes null; a rental whose product id has no bookmark, say 5
            // missing from the map, yields RentalItem(rental, null).
            target.value = list?.map { rental ->
                RentalItem(rental, map[rental.productId])
            }
        }
    }
}
