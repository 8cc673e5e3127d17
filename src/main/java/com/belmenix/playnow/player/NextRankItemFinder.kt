/*
 * Returns the first EPG listed under rankLiveId's id for which isOn(timePoint) holds; a null map,
 * a missing key or no match gives null.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.Epg
import live.LiveId
import org.threeten.bp.Instant

internal class NextRankItemFinder(private val rankLiveId: LiveId, private val timePoint: Instant) :
    Function1<Map<Long, List<Epg>>?, Epg?>
{
    override fun invoke(rankEpgMap: Map<Long, List<Epg>>?): Epg? {
        return rankEpgMap?.let { map ->
            map[rankLiveId.id]?.find { epg ->
                epg.isOn(timePoint)
            }
        }
    }
}
