package records

import app.player.PlayItemResolver
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.player.entity.PlayItem

/**
 * Receives the play item resolved from the EPG entry of a recording and hands it to [callback];
 * a failed lookup (the entry is gone, the request failed) reaches it as the failure.
 * [kind] tells the callers' cases apart.
 */
class RecordResolveCallback(
    val repository: PlayItemResolver,
    val callback: (Result<PlayItem>) -> Unit,
    val recordItem: RecordItem,
    val kind: Int,
) : (Result<*>) -> Any? {
    override fun invoke(result: Result<*>): Any? {
        AppLog.d("app.RecordResolve", "Record ${recordItem.id} (epg ${recordItem.epgId}): $result", null)
        @Suppress("UNCHECKED_CAST")
        callback(result as Result<PlayItem>)
        return Unit
    }
}
