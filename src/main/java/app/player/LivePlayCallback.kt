/*
 * Result adapters that finish a play or reminder request once a data source delivers.
 * LivePlayCallback searches a freshly loaded live list for the requested channel and always
 * answers with a LIVE PlayItem. ReminderResolveCallback picks the reminder for one live id from a
 * loaded map, then starts loading that reminder's EPG item through the activity's data source.
 */
package app.player

import app.functions.ResultCallback
import app.reminders.ReminderCallback
import app.playnow.callbacks.PlayNowResultCallback
import app.results.forwardFailure
import com.belmenix.playnow.Logger
import com.belmenix.playnow.NotificationHandlerActivity
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.player.entity.PlayItem
import com.bumptech.glide.d_2

internal class LivePlayCallback(
    private val callback: (Result<*>) -> Any?,
    private val itemId: Long,
    private val resolver: PlayItemResolver,
) : ResultCallback {
    override fun invoke(result: Result<*>): Any? {
        // A failed load gives null here, so the callback still gets a success: a PlayItem with
        // NDCA off and no rankLiveId or dai.
        val lives = result.getOrNull() as List<SpecLiveDigest>?
        val liveDigest = lives?.find { it.liveId?.toLong() == itemId }

        val isNdca = if (liveDigest != null) {
            resolver.ndcaPacketsDataSource.findFlag(liveDigest.liveId!!) ?: false
        } else {
            false
        }
        val playItem = PlayItem(
            productId = itemId,
            videoType = Video.Type.LIVE,
            playNetworkProviderLimited = isNdca,
            rankLiveId = liveDigest?.rankLiveId,
            dai = liveDigest?.dai
        )
        callback(Result.success(playItem))
        return Unit
    }
}

internal class ReminderResolveCallback(
    private val callback: ReminderCallback,
    private val activity: NotificationHandlerActivity,
    private val liveId: Long,
) : ResultCallback {
    override fun invoke(result: Result<*>): Any? {
        // getValue throws when liveId is missing from the map, and mapCatching turns that, a
        // failed input or a failed cast into a failure.
        val reminderResult = result.mapCatching { (it as Map<Long, Reminder>).getValue(liveId) }
        Logger.w("n7.NotificationHandlerA", "Reminder result: $reminderResult", null)
        if (reminderResult.isFailure) {
            val failure = Result.failure<Any?>(reminderResult.exceptionOrNull()!!)
            callback(failure)
        } else {
            val reminder = reminderResult.getOrNull()!!
            Logger.w("n7.NotificationHandlerA", "Resolve reminder liveID: $reminder", null)
            val epgItemsDataSource = activity.epgItemsDataSource
            d_2.U(epgItemsDataSource, activity, PlayNowResultCallback(20, callback, reminder))
            epgItemsDataSource.load(reminder.epgItemId)
        }
        return Unit
    }
}
