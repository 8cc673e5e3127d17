/*
 * Offers watch-from-start while the item is running, between its since and till inclusive, for a
 * present context and a channel whose nonContextualStartOverAvailable is true.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

import org.threeten.bp.ZonedDateTime

object WatchFromStartAvailable : (SubscriberContext?, EpgItem?, LiveDigest?) -> Boolean {

    override fun invoke(context: SubscriberContext?, item: EpgItem?, live: LiveDigest?): Boolean {
        return context != null && // subscriber seems to be signed in
                item != null && // item exists
                item.since <= ZonedDateTime.now() && // item has already started
                item.till >= ZonedDateTime.now() && live?.nonContextualStartOverAvailable == true
    }
}
