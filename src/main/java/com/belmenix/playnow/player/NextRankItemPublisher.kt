/*
 * Hands the provider's next item source whatever the epg's itemsByRank holds at rankLiveId's rank,
 * the same lookup the current-item publisher makes.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.Epg
import live.LiveId

internal class NextRankItemPublisher(private val provider: PlayerStateHelper.DefaultEpgDataProvider,
                                     private val rankLiveId: LiveId) : Function1<Epg, Unit> {
    fun publishNextRankItem(epg: Epg) {
        provider.nextEpgItemSource.r(epg.itemsByRank[rankLiveId.rank])
    }

    override fun invoke(epg: Epg) = publishNextRankItem(epg)
}
