/*
 * Finds the live item whose liveId equals the current LiveId's id, giving null when either input
 * is null or nothing matches.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.LiveItem
import live.LiveId

internal object CurrentLiveFunction : Function2<LiveId?, List<LiveItem>?, LiveItem?> {
    override fun invoke(currentLiveId: LiveId?, liveItems: List<LiveItem>?): LiveItem? {
        return currentLiveId?.let {
            liveItems?.firstOrNull { liveItem -> liveItem.liveId == currentLiveId.id }
        }
    }
}
