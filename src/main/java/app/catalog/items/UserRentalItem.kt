/*
 * A data class pairing a rental with an optional bookmark, so the generated equals and hashCode
 * cover both. id is the non-null rental id, and the same-item check is handed to
 * BEpgAvailabilityChecker.itemsMatch.
 */
package app.catalog.items

import app.list2.ListItem
import app.util.BEpgAvailabilityChecker
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.subscriber.dto.Rental

data class UserRentalItem(
        val rental: Rental,
        val watchedBookmark: Bookmark?
) : ListItem {
    override val id: Any get() = rental.id

    override fun itemEquals(other: ListItem): Boolean = BEpgAvailabilityChecker.itemsMatch(this, other)
    override fun toString(): String {
        return "UserRentalItem(rental=$rental, watchedBookmark=$watchedBookmark)"
    }
}
