/*
 * Holds the rentals screen's state. It merges rentals with watched bookmarks into row items,
 * gathers status errors from both sources into one stream, and remembers the rental last picked
 * for playback. Each source emission reaches combineRentals through a FunctionObserver wrapping a
 * RentalCombineCallback, which reads the other input's latest value from this view model, so items
 * appear only after bookmarks have loaded.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.items.UserRentalItem
import app.datasource.DataSource
import app.livedata.toMediator
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.subscriber.dto.Rental
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFunction

class UserRentalViewModel(rentalDataSource: DataSource, val watchedBookmarksDataSource: DataSource) : ViewModel() {
    /** The rentals' source, which the screen loads again on each view. */
    val dataSource: DataSource = rentalDataSource

    /** The rental last picked for playback. */
    val activeRental = MutableLiveData<UserRentalItem?>()

    fun setActiveRental(item: UserRentalItem) {
        activeRental.value = item
    }

    val rentals = rentalDataSource.data.toMediator()

    val watchedBookmarks = watchedBookmarksDataSource.data

    val rentalItems = MediatorLiveData<List<UserRentalItem>?>().apply {
        // Kind 0 treats an emission as rentals and kind 1 as bookmarks; both rebuild the list.
        addSource(this@UserRentalViewModel.rentals, FunctionObserver(1, RentalCombineCallback(this@UserRentalViewModel, this, 0)))
        addSource(watchedBookmarks, FunctionObserver(1, RentalCombineCallback(this@UserRentalViewModel, this, 1)))
    }

    val vouchers = MediatorLiveData<DataSourceException>().apply {
        // Status updates from either source overwrite the same value, so the most recent error or
        // null from either one wins.
        addSource(rentalDataSource.status, FunctionObserver(1, RentalSourceCallback(0, this)))
        addSource(watchedBookmarksDataSource.status, FunctionObserver(1, RentalSourceCallback(1, this)))
        // Observed forever, which keeps both status sources active without a lifecycle owner.
        observeForever(FunctionObserver(1, RecordFunction(9)))
    }

    companion object {
        /** Pairs each rental with its watched bookmark; does nothing until the bookmarks are loaded. */
        @JvmStatic
        fun combineRentals(target: MediatorLiveData<List<UserRentalItem>?>, rentals: List<Rental>?, watchedBookmarks: Map<Long, Bookmark>?) {
            if (watchedBookmarks == null) return
            // Example: rentals with product ids 5 and 7 and bookmarks {5: b} give items (5, b) and
            // (7, null); null rentals set the value to null.
            target.value = rentals?.map { UserRentalItem(it, watchedBookmarks[it.productId]) }
        }
    }
}

/** Loads the source again (the rentals screen's form). */
fun DataSource.load() = refresh()
