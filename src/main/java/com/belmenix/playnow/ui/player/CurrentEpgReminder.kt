package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder

private typealias ReminderForItem = (
    ExtEpgItem?,
    Map<Long, Reminder>?,
) -> Reminder?

/**
 * Find the reminder with epg Item ID same as ID of the current epg item
 */
internal val CurrentEpgReminder: ReminderForItem = { epgItem, reminders ->
    if (epgItem != null && reminders != null) {
        // Scans values, not keys; with duplicate epg item ids, map iteration order decides which
        // reminder returns.
        reminders.values.firstOrNull { reminder ->
            reminder.epgItemId == epgItem.id
        }
    } else {
        null
    }
}
