package playback

import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.AutoPlayItemResolver
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.common.AutoPlay

/**
 * Plays [product] in the activity's player: its trailer for TRAILER, otherwise the product itself,
 * through its play steps (AutoPlayItemResolver: availability, the network-limited notice, the adults-only
 * confirmation, then the resume dialog for NONE, resuming for NORMAL, from the start for FROM_START).
 */
fun UiMarker.play(product: ProductDigest, autoPlay: AutoPlay) {
    val activity = this as MainActivity
    val callback = object : app.functions.ResultCallback {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(result: Result<*>): Any? = if (autoPlay == AutoPlay.TRAILER) activity.handlePlayItemResult(result as Result<Any?>)
            else AutoPlayItemResolver(activity, product, autoPlay, null, 0)(result)
    }
    val resolver = activity.playerViewModel.playItemRepository
    activity.playerViewModel.updateTrackingData(product)
    if (autoPlay == AutoPlay.TRAILER) resolver.playTrailer(product, callback)
    else resolver.play(product, autoPlay != AutoPlay.FROM_START, callback)
}
