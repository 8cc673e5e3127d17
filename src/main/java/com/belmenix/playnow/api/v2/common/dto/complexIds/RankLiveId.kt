/*
 * Serializable key that pairs a channel's set-top box rank with a live id and two optional channel
 * flags. Equality and hashing count a null flag as false.
 */
package com.belmenix.playnow.api.v2.common.dto.complexIds

import kotlinx.serialization.Serializable

@Serializable
data class RankLiveId(
    val stbRank: Long,
    val liveId: Long,
    val isMyChannel: Boolean? = null,
    val isRecommendedChannel: Boolean? = null
) : Comparable<RankLiveId> {
    companion object {
        /**
         * Sentinel whose rank and live id are both -1, with null flags.
         */
        val WRONG = RankLiveId(-1, -1)

        /** The live id of [id]. */
        fun selectLiveId(id: RankLiveId) = id.liveId
    }

    /** The channel number (the set-top box rank). */
    val rank: Long get() = stbRank

    /**
     * Orders by rank, then the my-channel flag, then live id, then the recommended flag. For
     * example, ranks 5 and 7 compare by rank alone. With equal ranks, a null my-channel flag sorts
     * before false, and false sorts before true.
     */
    override fun compareTo(other: RankLiveId): Int = compareValuesBy(
        this, other,
        RankLiveId::stbRank, RankLiveId::isMyChannel, RankLiveId::liveId, RankLiveId::isRecommendedChannel
    )

    // A missing channel flag counts the same as false.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RankLiveId) return false
        return stbRank == other.stbRank &&
            liveId == other.liveId &&
            (isMyChannel ?: false) == (other.isMyChannel ?: false) &&
            (isRecommendedChannel ?: false) == (other.isRecommendedChannel ?: false)
    }

    /**
     * Folds the same four values that equals compares, with null flags read as false, so ids that
     * are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = stbRank.hashCode()
        result = 31 * result + liveId.hashCode()
        result = 31 * result + (isMyChannel ?: false).hashCode()
        result = 31 * result + (isRecommendedChannel ?: false).hashCode()
        return result
    }
}
