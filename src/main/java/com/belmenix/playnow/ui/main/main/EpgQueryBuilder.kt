/*
 * Builds an EPG query over the keys of the user lives map at one time, or null while either input
 * is missing.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.playnow.model.repository.EpgDataSource
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import live.LiveId
import org.threeten.bp.ZonedDateTime

private object EpgQueryBuilder : (Map<LiveId, LiveItem>?, ZonedDateTime?) -> EpgDataSource.Query? {
    override fun invoke(userLivesByRankId: Map<LiveId, LiveItem>?, time: ZonedDateTime?): EpgDataSource.Query? {
        return if (userLivesByRankId != null && time != null) {
            // The one time fills both time arguments.
            EpgDataSource.Query(userLivesByRankId.keys.toList(), time, time)
        } else {
            null
        }
    }
}
