/*
 * Hands the provider's current item source the epg item at stbRank, or at the epg's default rank
 * when stbRank is null.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.Epg

internal class CurrentEpgPublisher(private val provider: PlayerStateHelper.DefaultEpgDataProvider,
                                   private val stbRank: Long?) : Function1<Epg, Unit> {
    fun publishCurrentEpg(epg: Epg) {
        provider.currentEpgItemSource.r(epg.itemsByRank[stbRank ?: epg.defaultRank])
    }

    override fun invoke(epg: Epg) = publishCurrentEpg(epg)
}
