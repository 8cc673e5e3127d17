package playresult

import com.belmenix.playnow.model.playitem.PlayItemTransformer
import com.belmenix.playnow.model.playitem.proceedWithResult
import com.belmenix.playnow.player.entity.PlayItem

/** Hands a resolved play result through a product's steps. */
object ProductPurchaseActivity {
    /** A successful [result] goes through [steps], a failed one straight to [callback]. */
    @Suppress("UNCHECKED_CAST")
    fun buildPlayResultHandler(steps: PlayItemTransformer, result: Result<*>, callback: (Result<PlayItem>) -> Unit) =
        steps.proceedWithResult(result as Result<PlayItem>, callback)
}
