/*
 * Allows recording only when channel, item and context are all present, the item has not ended,
 * the channel's live flag is true and the context permits recording it.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

import org.threeten.bp.Instant

object RecordAvailable : (LiveDigest?, EpgItem?, SubscriberContext?) -> Boolean {

    override fun invoke(live: LiveDigest?, item: EpgItem?, context: SubscriberContext?): Boolean {
        val now = Instant.now()
        return live != null && item != null && context != null &&
                !item.hasEnded(now) &&
                live.live == true &&
                context.canRecord(live)
    }
}
