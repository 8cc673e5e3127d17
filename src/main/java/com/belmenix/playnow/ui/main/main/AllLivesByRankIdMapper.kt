/*
 * Indexes live items by a LiveId built from each item's live id and stbRank, where a later
 * duplicate key wins and null input gives null.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.playnow.api.v2.common.dto.LiveItem
import live.LiveId

private object AllLivesByRankIdMapper : (List<LiveItem>?) -> Map<LiveId, LiveItem>? {
    override fun invoke(list: List<LiveItem>?): Map<LiveId, LiveItem>? =
        list?.associateBy { LiveId(it.rankLiveId.liveId, it.stbRank) }
}
