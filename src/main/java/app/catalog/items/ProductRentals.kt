package app.catalog.items

import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Rental

/** Wraps a TVOD product together with its rental state; any other product is returned as it is. */
fun ProductDigest.withRentalState(rentals: List<Rental>): ProductDigest =
        when {
            // Only TVOD products get a rental state. Every other type, and a null type, is
            // returned unchanged.
            type != EntityType.TVOD -> this
            else -> ProductDigestWithRentalState(this, PlaybackSource.playbackSource(this, rentals))
        }

object ProductRentals {
    /** The section product [product] with its rental state from [rentals] (the subscriber's rentals). */
    @JvmStatic
    fun applyRentals(product: ProductDigest, rentals: List<*>?): ProductDigest =
        product.withRentalState(rentals.orEmpty().filterIsInstance<Rental>())
}
