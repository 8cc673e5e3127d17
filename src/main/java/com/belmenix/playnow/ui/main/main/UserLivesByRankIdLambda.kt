/*
 * Indexes live items by a key made from each item's live id and stbRank.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.playnow.api.v2.common.dto.LiveItem
import live.LiveId

internal object UserLivesByRankIdLambda : (List<LiveItem>?) -> Map<LiveId, LiveItem>? {
    override fun invoke(all: List<LiveItem>?): Map<LiveId, LiveItem>? {
        // Items that share a key collapse into one entry, and the last one wins.
        return all?.associateBy { LiveId(it.rankLiveId.liveId, it.stbRank) }
    }
}
