package extensions

import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.ui.common.AutoPlay

/** Opens [product]'s details on the navigator's stack. */
fun openProductDigest(navigator: PlaybackTabs, product: ProductDigest) = navigator.openProductDigest(product)

/** Opens [tvod]'s details on the host's stack; [autoPlay] starts it there (the host plays from its own position). */
fun showProductDetails(host: PlaybackTabs, tvod: Tvod, autoPlay: AutoPlay, @Suppress("UNUSED_PARAMETER") playFromStart: Boolean) =
    host.openProduct(tvod.id, tvod.type, autoPlay)
