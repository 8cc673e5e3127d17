/*
 * Playable means started, and not ended without catch-up; a null context skips the catch-up test,
 * so ended items then pass.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

import org.threeten.bp.Instant

object MightCurrentEpgBePlayable : (EpgItem?, SubscriberContext?) -> Boolean {

	override fun invoke(item: EpgItem?, context: SubscriberContext?): Boolean {
		if (item == null) return false
		// One instant keeps both time checks consistent.
		val now = Instant.now()
		return item.hasStarted(now) && !(item.hasEnded(now) && context != null && item.liveId !in context.liveWithCatchUpIds)
	}
}
