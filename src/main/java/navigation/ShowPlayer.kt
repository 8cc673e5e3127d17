package navigation

import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.UiMarker

/** Plays [product] from these tabs (their openPlayer). */
fun PlaybackTabs.showPlayer(product: ProductDigest) = openPlayer(product)

/** Opens [product]'s details in the activity's tabs. */
fun UiMarker.openDetails(product: ProductDigest) {
    (this as? MainActivity)?.findTabsFragment()?.findHost?.openProductDigest(product)
}
