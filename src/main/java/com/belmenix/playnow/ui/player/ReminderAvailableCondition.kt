/*
 * True only when the live item, EPG item and subscriber context are non-null, the EPG id is
 * non-negative, hasStarted(now) is false, liveId is non-null and isBarkerChannel is not true.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import org.threeten.bp.Instant

internal val isReminderAvailable
    get() = { currentLive: LiveItem?,
              currentEpgItem: ExtEpgItem?,
              subscriberContext: SubscriberContext?,
              isBarkerChannel: Boolean?,
        ->
        currentLive != null &&
            currentEpgItem != null &&
            currentEpgItem.id >= 0 &&
            !currentEpgItem.hasStarted(Instant.now()) &&
            currentEpgItem.liveId != null &&
            subscriberContext != null &&
            isBarkerChannel != true
    }
