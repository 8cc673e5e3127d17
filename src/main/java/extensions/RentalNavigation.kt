package extensions

import app.catalog.items.UserRentalItem
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.account.account.yourcontent.rental.RentalResultHandler
import com.belmenix.playnow.ui.account.account.yourcontent.rental.UserRentalFragment

/** Where the account's rentals lead: a rental's product details, or the playback of a rental. */
class RentalController(private val fragment: UserRentalFragment) {
    fun navigateToPackageDetails(product: ProductDigest) = RentalResultHandler(fragment, 1)(product)

    fun navigateToPlaybackSelection(item: UserRentalItem) = RentalResultHandler(fragment, 0)(item)
}

/** Runs [block] with the rentals' navigation of this screen. */
fun UserRentalFragment.runWithController(block: (RentalController) -> Unit) = block(RentalController(this))
