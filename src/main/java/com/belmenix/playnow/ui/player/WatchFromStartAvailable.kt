package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import org.threeten.bp.Instant

internal class WatchFromStartAvailable : (SubscriberContext?, ExtEpgItem?, LiveItem?) -> Boolean {
    /**
     * Requires a subscriber context, a non-negative item id, a start time not in the future, and a
     * current live item that offers start-over.
     */
    override fun invoke(
        context: SubscriberContext?,
        item: ExtEpgItem?,
        currentLive: LiveItem?
    ): Boolean =
        context != null && item != null && item.id >= 0 &&
                item.hasStarted(Instant.now()) &&
                currentLive?.nonContextualStartOverAvailable == true

    companion object {
        val instance = WatchFromStartAvailable()
    }
}
