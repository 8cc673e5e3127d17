package com.belmenix.playnow.ui.main.main

import broadcast.Broadcast
import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.model.repository.EpgDataSource

// For each live id of the query, picks the first EPG entry matching the query.
internal object UserEpgsLambda : (Map<Long, List<Epg?>>?, EpgDataSource.Query?) -> List<Epg>? {
    override fun invoke(epgByLive: Map<Long, List<Epg?>>?, query: EpgDataSource.Query?): List<Epg>? {
        if (query == null) return null
        val ids = query.sortedLiveIds ?: return null

        // Result follows sortedLiveIds order; ids without a matching non-null entry are dropped,
        // and a null map yields an empty list.
        return ids
            .mapNotNull { liveId -> epgByLive?.get(liveId)?.mapNotNull { it }?.firstOrNull { query.matches(it as Broadcast) } }
    }
}
