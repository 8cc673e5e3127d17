/*
 * Gives the current date-time in the system default zone on each call.
 */
package com.belmenix.playnow.ui.main.main

import org.threeten.bp.ZonedDateTime

private object CurrentTimeProvider : Function0<ZonedDateTime> {
    override fun invoke(): ZonedDateTime = ZonedDateTime.now()
}
