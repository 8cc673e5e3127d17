/*
 * Finds the reminder whose epgItemId equals the current EPG item's id, searching the map's values
 * rather than its keys.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder

object CurrentEpgReminderLookup : (EpgItem?, Map<Long, Reminder>?) -> Reminder? {

	override fun invoke(currentItem: EpgItem?, remindersMap: Map<Long, Reminder>?): Reminder? {
		// Either input being null means no reminder.
		if (currentItem == null || remindersMap == null) return null
		return remindersMap.values.firstOrNull { it.epgItemId == currentItem.id }
	}
}
