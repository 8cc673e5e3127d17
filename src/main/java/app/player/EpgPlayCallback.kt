/*
 * Two result adapters for the player. EpgPlayCallback takes a loaded EPG item to
 * PlayItemResolver.playEpgItem and reports a failed load or a missing item as a failure to the
 * wrapped callback. WebPacketPurchaseCallback passes a purchase result, with its packet id and
 * value, to WebPacketPurchaseHandler.onPurchaseResult.
 */
package app.player

import app.functions.ResultCallback
import app.results.forwardFailure
import com.belmenix.playnow.api.purchase.WebPacketPurchaseHandler
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.player.exception.ItemNotFoundException
import org.threeten.bp.Instant

internal class EpgPlayCallback(
    private val callback: (Result<*>) -> Any?,
    private val itemId: Long,
    private val resolver: PlayItemResolver,
    private val currentTime: Instant,
) : ResultCallback {
    override fun invoke(result: Result<*>): Any? {
        if (result.isFailure) {
            val failure = Result.failure<Any?>(result.exceptionOrNull()!!)
            callback(failure)
            return Unit
        }

        // A successful load can still carry null, and that case falls through to an
        // ItemNotFoundException that carries itemId.
        val epgItem = result.getOrThrow() as IEpgItem?
        if (epgItem != null) {
            resolver.playEpgItem(epgItem, currentTime, callback)
            return Unit
        }

        val failure = Result.failure<Any?>(ItemNotFoundException(itemId, "Epg item not found: $itemId"))
        callback(failure)
        return Unit
    }
}

internal class WebPacketPurchaseCallback(
    private val callback: ResultCallback,
    private val handler: WebPacketPurchaseHandler,
    private val packetId: Long,
    private val value: String,
) : ResultCallback {
    override fun invoke(result: Result<*>): Any? =
        WebPacketPurchaseHandler.onPurchaseResult(callback, handler, packetId, value, result)
}
