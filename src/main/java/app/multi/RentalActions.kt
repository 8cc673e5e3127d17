package app.multi

import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.UiMarker

/** Opens the digest's screen from the tabs (their openProductDigest). */
fun PlaybackTabs.showDigest(digest: ProductDigest) = openProductDigest(digest)

/**
 * Plays the rented [product] from the activity, as MainActivity.playLive plays a channel: the
 * result goes to handlePlayItemResult, then [callback] runs.
 */
fun UiMarker.showProduct(product: ProductDigest, callback: () -> Unit) {
    val activity = this as MainActivity
    activity.playerViewModel.playItemRepository.play(product, false, object : app.functions.ResultCallback {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(result: Result<*>): Any? {
            activity.handlePlayItemResult(result as Result<Any?>)
            return callback()
        }
    })
}
