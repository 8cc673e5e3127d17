package extensions

import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** Opens the digest's details page. */
fun PlaybackTabs.openDigest(digest: ProductDigest) = openProductDigest(digest)
