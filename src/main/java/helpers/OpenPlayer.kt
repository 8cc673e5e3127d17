package helpers

import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.common.AutoPlay

/**
 * Plays [product]'s trailer in the activity's player, as UiMarker.showProduct plays a product: the
 * resolved play item goes to handlePlayItemResult. The trailer always starts at once in the full
 * player, whatever [autoPlay] and [fullscreen] ask for the product itself.
 */
fun UiMarker.openPlayer(product: ProductDigest, autoPlay: AutoPlay, fullscreen: Boolean) {
    val activity = this as MainActivity
    // as UiMarker.play does: the player loads nothing until it holds the tracking data of what it plays
    activity.playerViewModel.updateTrackingData(product)
    activity.playerViewModel.playItemRepository.playTrailer(product, object : app.functions.ResultCallback {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(result: Result<*>): Any? = activity.handlePlayItemResult(result as Result<Any?>)
    })
}
