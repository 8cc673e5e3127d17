/*
 * True only when the live item, EPG item and subscriber context are all non-null, isFinished(now)
 * is false, canRecord accepts the live item and isBarkerChannel is not true, where null allows it.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import org.threeten.bp.Instant

internal val isRecordAvailable
    get() = { currentLive: LiveItem?,
              currentEpgItem: ExtEpgItem?,
              subscriberContext: SubscriberContext?,
              isBarkerChannel: Boolean?,
        ->
        if (currentLive != null && currentEpgItem != null && subscriberContext != null) {
            // The time is read on each call, so the answer changes once the programme finishes.
            val now = Instant.now()
            !currentEpgItem.isFinished(now) &&
                subscriberContext.canRecord(currentLive) &&
                isBarkerChannel != true
        } else false
    }
