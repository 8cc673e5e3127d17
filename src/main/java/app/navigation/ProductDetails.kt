package app.navigation

import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** Opens the details of [product] in these playback tabs. */
fun PlaybackTabs.showProductDetails(product: ProductDigest) = openProductDigest(product)
