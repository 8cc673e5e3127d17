package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.subscriber.dto.Reminder

/**
 * Check whether there is a reminder for currentEpgItem.
 */
internal val CurrentEpgHasReminder: (Reminder?) -> Boolean = {
    it != null
}
