package app.catalog.items

import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Schedule
import com.belmenix.playnow.api.v2.common.dto.hasFreeOptionAvailable
import com.belmenix.playnow.api.v2.subscriber.dto.Rental
import org.threeten.bp.Instant

/**
 * The rental state of one product for the current subscriber.
 */
abstract class PlaybackSource : PlayerControlsState() {

    companion object {
        /**
         * A running rental of the product wins (the latest end is kept); otherwise a free limited
         * option running now; otherwise the cheapest schedule item on offer now; otherwise none.
         */
        @JvmStatic
        fun playbackSource(product: ProductDigest, rentals: List<*>): PlaybackSource {
            val now = Instant.now()
            val rental = rentals
                .filterIsInstance<Rental>()
                .filter { it.productId == product.id && it.till.isAfter(now) }
                .maxByOrNull { it.till }
            if (rental != null) return Rented(rental.till)
            val schedules = product.schedules ?: Schedule.empty()
            if (schedules.items.hasFreeOptionAvailable()) return FreeState
            return schedules.selectItemToBeRented()?.let { Rentable(it) } ?: Unavailable
        }
    }
}
