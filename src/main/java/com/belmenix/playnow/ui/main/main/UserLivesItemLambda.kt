/*
 * Pairs each EPG entry with the live item found under its liveKey and wraps the pairs, in order,
 * in one recycler section.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.ui.common.recycler.section.RecyclerSection
import epg.EpgLiveItem
import live.LiveId

internal object UserLivesItemLambda : (List<Epg>?, Map<LiveId, LiveItem>?) -> RecyclerSection? {
    override fun invoke(epgs: List<Epg>?, liveById: Map<LiveId, LiveItem>?): RecyclerSection? {
        // An entry with no matching live item is still kept, paired with null; null epgs gives no
        // section.
        return epgs
            ?.map { epg -> EpgLiveItem(epg, liveById?.get(epg.liveKey)) }
            ?.let { RecyclerSection(it, true) }
    }
}
