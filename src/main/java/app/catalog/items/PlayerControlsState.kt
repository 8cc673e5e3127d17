package app.catalog.items

import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/**
 * What the watch and rent buttons of a rentable (TVOD) product show: [Rented] (watch), [Rentable]
 * (rent at the schedule item's price), [FreeState] (a free limited option runs now) or
 * [Unavailable] (nothing to offer, all buttons hidden).
 */
abstract class PlayerControlsState {

    companion object {
        /**
         * Built from the product and the subscriber's rentals. While either is still unknown
         * (null) nothing is offered.
         */
        @JvmStatic
        fun resolve(product: ProductDigest?, rentals: List<*>?): PlayerControlsState =
            if (product == null || rentals == null) {
                Unavailable
            } else {
                PlaybackSource.playbackSource(product, rentals)
            }

        @JvmStatic
        fun build(product: ProductDigest?, rentals: List<*>?): PlayerControlsState =
            resolve(product, rentals)
    }
}

/** A free limited option of the product runs at the current moment. */
object FreeState : PlaybackSource() {
    override fun toString(): String = "FreeState"
}

/** The product is neither rented nor on offer now. */
object Unavailable : PlaybackSource() {
    override fun toString(): String = "Unavailable"
}
