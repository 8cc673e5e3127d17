package navigation

import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** Opens [product] in these playback tabs, under the name the account screens import. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun PlaybackTabs.selectProduct(product: ProductDigest) = openProductDigest(product)
