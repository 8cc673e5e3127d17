/*
 * Holds a channel rank, a product id and a since-epoch value, with a WRONG sentinel whose three
 * numbers are -1.
 */
package com.belmenix.playnow.api.v2.common.dto.complexIds

data class RankProdId(
    val stbRank: Long,
    val prodId: Long,
    val sinceEpoch: Long,
    val isMyChannel: Boolean? = null,
    val isRecommendedChannel: Boolean? = null
) {
    companion object {
        val WRONG = RankProdId(-1, -1, -1)
    }
}
