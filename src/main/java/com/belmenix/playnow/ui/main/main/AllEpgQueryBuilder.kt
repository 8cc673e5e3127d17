/*
 * Turns the live map and a time into an EPG query over all map keys, or null while either input is
 * missing.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.playnow.model.repository.EpgDataSource
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import live.LiveId
import org.threeten.bp.ZonedDateTime

private object AllEpgQueryBuilder : (Map<LiveId, LiveItem>?, ZonedDateTime?) -> EpgDataSource.Query? {
    override fun invoke(allLives: Map<LiveId, LiveItem>?, time: ZonedDateTime?): EpgDataSource.Query? {
        return if (allLives != null && time != null) {
            // The one time fills both time arguments.
            EpgDataSource.Query(allLives.keys.toList(), time, time)
        } else {
            null
        }
    }
}
