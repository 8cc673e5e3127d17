/*
 * Allows a reminder when a channel is given and the item has a liveId and starts no earlier than
 * now.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

import org.threeten.bp.ZonedDateTime

object ReminderAvailable : (LiveDigest?, EpgItem?, SubscriberContext?) -> Boolean {

    override fun invoke(live: LiveDigest?, item: EpgItem?, context: SubscriberContext?): Boolean =
        live != null && // channel exists
                item != null && // item exists
                item.since >= ZonedDateTime.now() && // item has not started yet
                item.liveId != null
}
