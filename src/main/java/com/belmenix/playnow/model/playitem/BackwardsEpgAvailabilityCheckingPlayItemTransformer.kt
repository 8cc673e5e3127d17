package com.belmenix.playnow.model.playitem

import app.datasource.DataSource
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.playitem.exception.BackwardsEpgUnavailableException
import com.belmenix.playnow.player.entity.PlayItem

/**
 * Gates a past programme of the channel [liveId] on the subscriber's backwards-EPG rights, read
 * from the subscriber context that [subscriberContextSource] holds; the item itself is never
 * modified.
 */
class BackwardsEpgAvailabilityCheckingPlayItemTransformer(
    private val subscriberContextSource: DataSource,
    private val liveId: Long?,
) : PlayItemTransformer {
    override fun transform(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        val context = subscriberContextSource.data.value as? SubscriberContext
        if (context != null && context.hasAccessToPastEpgItem(liveId)) {
            callback(Result.success(playItem))
        } else {
            callback(Result.failure(BackwardsEpgUnavailableException("Backwards EPG unavailable for live $liveId")))
        }
    }
}
