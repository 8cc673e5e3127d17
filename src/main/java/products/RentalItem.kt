package products

import app.catalog.items.ProductDigestWithRentalState
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** An item of the rental carousel (DateItemAdapter kind 1): a product with its rental state. */
typealias RentalItem = ProductDigestWithRentalState

val RentalItem.digest: ProductDigest get() = productDigest
