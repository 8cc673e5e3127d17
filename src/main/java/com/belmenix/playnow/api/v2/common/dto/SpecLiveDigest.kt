/*
 * Wraps a LiveDigest with one stbRank and channel flags, forwarding ILiveDigest members to it; the
 * companion expands lives into one entry per rank.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.common.dto.interfaces.ILiveDigest

data class SpecLiveDigest(
    val stbRank: Long,
    val live: LiveDigest,
    val isMyChannel: Boolean = false,
    val isRecommendedChannel: Boolean = false,
    val favouriteRank: Long? = null,
    val isFavourite: Boolean = false,
) : ILiveDigest by live {
  /**
   * Throws at construction if the wrapped live has a null liveId.
   */
  val rankLiveId = RankLiveId(stbRank, liveId!!, isMyChannel, isRecommendedChannel)

  companion object {
    /** Creates one entry per STB rank of the given live. */
    fun fromLiveDigest(live: LiveDigest): List<SpecLiveDigest> =
        live.safeStbRanks.map { rank -> SpecLiveDigest(rank, live) }

    // Keeps input order; a live with empty safeStbRanks adds no entries.
    fun fromLiveDigestList(list: List<LiveDigest>): List<SpecLiveDigest> =
        list.flatMap { live -> fromLiveDigest(live) }
  }
}
