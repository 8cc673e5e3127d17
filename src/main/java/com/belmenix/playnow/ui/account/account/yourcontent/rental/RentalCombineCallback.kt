/*
 * Feeds one of the rental screen's two inputs into combineRentals. Kind 0 takes the new value as
 * the rentals list and reads bookmarks from the view model; any other kind does the reverse.
 * Either source changing therefore rebuilds the items from both latest values.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import androidx.lifecycle.MediatorLiveData
import app.catalog.items.UserRentalItem
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.subscriber.dto.Rental

class RentalCombineCallback(private val viewModel: UserRentalViewModel, private val target: MediatorLiveData<List<UserRentalItem>?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> UserRentalViewModel.combineRentals(target, p1 as List<Rental>?, viewModel.watchedBookmarks.value as Map<Long, Bookmark>?)
            else -> UserRentalViewModel.combineRentals(target, viewModel.rentals.value as List<Rental>?, p1 as Map<Long, Bookmark>?)
        }
    }
}
