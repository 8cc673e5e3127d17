package details

import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

object ViewFinder {
    /** Opens the digest's details page in [host]. */
    fun openDetails(host: PlaybackTabs, digest: ProductDigest) = host.openProductDigest(digest)
}
