/*
 * Hands the provider's current item source whatever the epg's itemsByRank holds at rankLiveId's
 * rank, with no fallback to a default rank.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.Epg
import live.LiveId

internal class CurrentRankItemPublisher(private val provider: PlayerStateHelper.DefaultEpgDataProvider,
                                        private val rankLiveId: LiveId) : Function1<Epg, Unit> {
    fun publishCurrentRankItem(epg: Epg) {
        provider.currentEpgItemSource.r(epg.itemsByRank[rankLiveId.rank])
    }

    override fun invoke(epg: Epg) = publishCurrentRankItem(epg)
}
