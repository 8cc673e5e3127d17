// Stand-in for the NPAW analytics SDK's com.npaw.balancer.models.stats.BalancerStats (not served):
// a snapshot of the balancer's running totals (CDN loader and P2P), which the project's
// BalancerPing turns into differences between two snapshots. Only the fields it reads.
package com.npaw.balancer.models.stats

data class BalancerStats(
    val cdnStats: CdnLoader = CdnLoader(),
    val p2pStats: P2p = P2p()
) {
    data class CdnLoader(
        val activeCdnList: List<Cdn> = emptyList(),
        val inactiveCdnList: List<CdnInfo> = emptyList()
    )

    /** A CDN that takes no part in the balancing. */
    data class CdnInfo(val provider: String, val name: String)

    /** Totals of one active CDN. */
    data class Cdn(
        val provider: String,
        val name: String,
        val banned: Boolean = false,
        val bannedCount: Int = 0,
        val unbannedCount: Int = 0,
        val lastDownloadedOriginalSegmentURL: String? = null,
        val responseTimeMilliseconds: Long = 0L,
        val responseBodyBytes: Long = 0L,
        val responseCount: Int = 0,
        val videoResponseTimeMilliseconds: Long = 0L,
        val videoResponseBodyBytes: Long = 0L,
        val videoResponseCount: Int = 0,
        val cacheHitResponseCount: Int = 0,
        val cacheMissResponseCount: Int = 0,
        val errors: Int = 0,
        val minimumBandwidthBitsPerSecond: Double? = null,
        val maximumBandwidthBitsPerSecond: Double? = null,
        val minimumLatencyMilliseconds: Long? = null,
        val averageLatencyMilliseconds: Double? = null,
        val maximumLatencyMilliseconds: Long? = null
    )

    /** Totals of the peer-to-peer loader. */
    data class P2p(
        val provider: String = "P2P",
        val name: String = "P2P",
        val lastDownloadedOriginalSegmentURL: String? = null,
        val responseTimeMilliseconds: Long = 0L,
        val responseBodyBytes: Long = 0L,
        val responseCount: Int = 0,
        val videoResponseTimeMilliseconds: Long = 0L,
        val videoResponseBodyBytes: Long = 0L,
        val videoResponseCount: Int = 0,
        val minimumBandwidthBitsPerSecond: Double? = null,
        val maximumBandwidthBitsPerSecond: Double? = null,
        val minimumLatencyMilliseconds: Long? = null,
        val averageLatencyMilliseconds: Double? = null,
        val maximumLatencyMilliseconds: Long? = null,
        val activePeers: Int = 0,
        val totalPeers: Int = 0,
        val uploadedTimeMilliseconds: Long = 0L,
        val uploadedBytes: Long = 0L,
        val uploadedSegments: Int = 0,
        val failedRequests: FailedRequests = FailedRequests(),
        val discardedUploadedSegment: Int = 0,
        val discardedUploadedBytes: Long = 0L,
        val discardedDownloadedBytes: Long = 0L
    )

    /** Failed peer requests by cause. */
    data class FailedRequests(
        val total: Int = 0,
        val absent: Int = 0,
        val timeout: Int = 0,
        val error: Int = 0
    )
}
