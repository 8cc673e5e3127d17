/*
 * Reports true exactly when a reminder was found, false for null.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.subscriber.dto.Reminder

object CurrentEpgHasReminder : (Reminder?) -> Boolean {

	override fun invoke(reminder: Reminder?): Boolean = reminder != null
}
