/*
 * Pairs each EPG entry with the live item found under its liveKey and wraps them in a
 * RecyclerSection, giving null for a null EPG list.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.ui.common.recycler.section.RecyclerSection
import epg.EpgLiveItem
import live.LiveId

private object AllUserLivesItemBuilder :
    (List<Epg>?, Map<LiveId, LiveItem>?) -> RecyclerSection? {
    override fun invoke(allLastChances: List<Epg>?, allLives: Map<LiveId, LiveItem>?) =
        allLastChances?.let { RecyclerSection(it.map { epg -> EpgLiveItem(epg, allLives?.get(epg.liveKey)) }, false) }
}
