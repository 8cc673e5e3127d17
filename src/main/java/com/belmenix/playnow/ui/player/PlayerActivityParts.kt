package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import org.threeten.bp.Instant

/** A failed (re)load of the current item goes to the error handler, as PlayerActivityCallback's kind 12 does. */
internal fun PlayerActivity.handlePlayError(error: Any?) {
    if (error is Throwable) errorHandler?.onError(error)
}

/** Whether the programme has ended at [now]. */
internal fun ExtEpgItem.isFinished(now: Instant): Boolean = hasEnded(now)

/** The subscriber has nPVR and the channel allows recording (as for a LiveDigest in ChannelNames). */
internal fun SubscriberContext.canRecord(live: SpecLiveDigest): Boolean = hasNpvr && live.nonContextualNpvrAvailable == true

/** The subscriber-context lookup of ProductAvailabilityCallback: PlayerLookupCallback's kinds 1 (available products) and 2 (catch-up lives). */
internal fun SubscriberContextLookup(next: (Result<Any?>) -> Any?, id: Long, kind: Int) = PlayerLookupCallback({ next(it) }, id, kind)
