/*
 * Builds an analytics ping from two snapshots of balancer statistics, reporting how each counter
 * changed between them. BalancerPing.from is the entry point: it passes the previous and current
 * CDN loader stats to Cdn.fromList and the previous and current P2P stats to P2p.from, and drops
 * the P2P section when it carries nothing. Both factories follow the same rule: every numeric
 * field is current minus previous, a missing previous snapshot counts as zero, and a difference of
 * exactly zero becomes null. toString turns the assembled ping into JSON through the shared Moshi
 * instance, using the key names given by the @Json annotations.
 */
package com.npaw.balancer.analytics

import com.npaw.balancer.models.stats.BalancerStats
import com.npaw.extensions.MOSHI
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds the per-CDN entries keyed by provider string, and an optional P2P entry that is null when
 * the P2P delta is empty.
 */
data class BalancerPing(
    val cdns: Map<String, Cdn>,
    val p2p: P2p?
) {

    /**
     * Serializes the whole ping, nested CDN and P2P entries included, with an adapter obtained
     * from the shared MOSHI instance, so string conversion yields JSON instead of the data-class
     * form.
     */
    override fun toString(): String {
        return MOSHI.adapter(BalancerPing::class.java).toJson(this)
    }

    @JsonClass(generateAdapter = true)
    data class P2p(
        val provider: String,
        @Json(name = "profile_name")
        val name: String,

        @Json(name = "resource")
        val lastDownloadedVideoOriginalUrl: String? = null,

        @Json(name = "time")
        val responseTimeMilliseconds: Long? = null,
        @Json(name = "downloaded_bytes")
        val responseBodyBytes: Long? = null,
        @Json(name = "downloaded_chunks")
        val responseCount: Int? = null,

        @Json(name = "uploaded_time")
        val uploadedTimeMilliseconds: Long? = null,
        @Json(name = "uploaded_bytes")
        val uploadedBytes: Long? = null,
        @Json(name = "uploaded_chunks")
        val uploadedCount: Int? = null,

        @Json(name = "response_time")
        val averageResponseTimeMilliseconds: Double? = null,
        @Json(name = "video_time")
        val videoResponseTimeMilliseconds: Long? = null,
        @Json(name = "video_downloaded_bytes")
        val videoResponseBodyBytes: Long? = null,
        @Json(name = "video_downloaded_chunks")
        val videoResponseCount: Int? = null,

        @Json(name = "min_bandwidth")
        val minimumBandwidthBitsPerSecond: Double? = null,
        @Json(name = "max_bandwidth")
        val maximumBandwidthBitsPerSecond: Double? = null,

        @Json(name = "min_ping_time")
        val minimumLatencyMilliseconds: Long? = null,
        @Json(name = "avg_ping_time")
        val averageLatencyMilliseconds: Double? = null,
        @Json(name = "max_ping_time")
        val maximumLatencyMilliseconds: Long? = null,

        @Json(name = "active_peers")
        val activePeers: Int? = null,
        val peers: Int? = null,

        val errors: Int? = null,
        @Json(name = "missed_downloaded_chunks")
        val missedDownloadedChunks: Int? = null,
        @Json(name = "timeout_errors")
        val timeoutErrors: Int? = null,
        @Json(name = "other_errors")
        val otherErrors: Int? = null,

        @Json(name = "late_uploaded_chunks")
        val discardedUploadedChunks: Int? = null,
        @Json(name = "late_uploaded_bytes")
        val discardedUploadedBytes: Long? = null,
        @Json(name = "late_downloaded_bytes")
        val discardedDownloadedBytes: Long? = null,
    ) {

        companion object Factory {
            /**
             * Takes the previous snapshot first, null on the first ping, and the current one
             * second; swapping them would negate every delta. Provider, name and the last segment
             * URL are copied from the current snapshot as they are, not diffed.
             */
            fun from(p2p: BalancerStats.P2p?, p2pStats: BalancerStats.P2p): P2p {
                val provider = p2pStats.provider
                val name = p2pStats.name

                val lastDownloadedVideoOriginalUrl = p2pStats.lastDownloadedOriginalSegmentURL

                // Cumulative counters become deltas: with 1500 ms now and 1200 ms before, 300 is
                // sent; equal values give 0, which takeIf turns into null. A smaller current value
                // gives a negative delta, which is kept.
                val responseTimeMilliseconds = (p2pStats.responseTimeMilliseconds - (p2p?.responseTimeMilliseconds ?: 0L)).takeIf { it != 0L }
                val responseBodyBytes = (p2pStats.responseBodyBytes - (p2p?.responseBodyBytes ?: 0L)).takeIf { it != 0L }
                val responseCount = (p2pStats.responseCount - (p2p?.responseCount ?: 0)).takeIf { it != 0 }

                // This is the change in the running average, not the average of the new requests:
                // 1000 ms over 10 responses now (100.0) against 400 ms over 5 before (80.0)
                // reports 20.0, although the 5 new responses averaged 120.0.
                val averageResponseTimeMilliseconds = run {
                    // A zero response count yields 0.0 instead of a division by zero, so a
                    // snapshot without responses contributes no average.
                    val average = if (p2pStats.responseCount == 0) 0.0 else (p2pStats.responseTimeMilliseconds.toDouble() / p2pStats.responseCount.toDouble())
                    val previousAverage = if (p2p == null || p2p.responseCount == 0) 0.0 else (p2p.responseTimeMilliseconds.toDouble() / p2p.responseCount.toDouble())
                    (average - previousAverage).takeIf { it != 0.0 }
                }

                val videoResponseTimeMilliseconds = (p2pStats.videoResponseTimeMilliseconds - (p2p?.videoResponseTimeMilliseconds ?: 0L)).takeIf { it != 0L }
                val videoResponseBodyBytes = (p2pStats.videoResponseBodyBytes - (p2p?.videoResponseBodyBytes ?: 0L)).takeIf { it != 0L }
                val videoResponseCount = (p2pStats.videoResponseCount - (p2p?.videoResponseCount ?: 0)).takeIf { it != 0 }

                // Optional gauges stay null when the current snapshot has none; otherwise the
                // previous value, or 0.0 when it is absent, is subtracted, so the first ping
                // reports the raw current value.
                val minimumBandwidthBitsPerSecond = p2pStats.minimumBandwidthBitsPerSecond?.let {
                    (it - (p2p?.minimumBandwidthBitsPerSecond ?: 0.0)).takeIf { value -> value != 0.0 }
                }
                val maximumBandwidthBitsPerSecond = p2pStats.maximumBandwidthBitsPerSecond?.let {
                    (it - (p2p?.maximumBandwidthBitsPerSecond ?: 0.0)).takeIf { value -> value != 0.0 }
                }

                val minimumLatencyMilliseconds = p2pStats.minimumLatencyMilliseconds?.let {
                    (it - (p2p?.minimumLatencyMilliseconds ?: 0L)).takeIf { value -> value != 0L }
                }
                val averageLatencyMilliseconds = p2pStats.averageLatencyMilliseconds?.let {
                    (it - (p2p?.averageLatencyMilliseconds ?: 0.0)).takeIf { value -> value != 0.0 }
                }
                val maximumLatencyMilliseconds = p2pStats.maximumLatencyMilliseconds?.let {
                    (it - (p2p?.maximumLatencyMilliseconds ?: 0L)).takeIf { value -> value != 0L }
                }

                // Peer counts are diffed like the counters, so this reports the change in active
                // and total peers, and null when a count is unchanged.
                val activePeers = (p2pStats.activePeers - (p2p?.activePeers ?: 0)).takeIf { it != 0 }
                val totalPeers = (p2pStats.totalPeers - (p2p?.totalPeers ?: 0)).takeIf { it != 0 }

                val uploadedTimeMilliseconds = (p2pStats.uploadedTimeMilliseconds - (p2p?.uploadedTimeMilliseconds ?: 0L)).takeIf { it != 0L }
                val uploadedBytes = (p2pStats.uploadedBytes - (p2p?.uploadedBytes ?: 0L)).takeIf { it != 0L }
                // uploadedSegments feeds uploadedCount, the field serialized as uploaded_chunks.
                val uploadedCount = (p2pStats.uploadedSegments - (p2p?.uploadedSegments ?: 0)).takeIf { it != 0 }

                // The four error figures each come from the failedRequests breakdown of both
                // snapshots; with no previous snapshot every one of them is diffed against zero.
                val errors = (p2pStats.failedRequests.total - (p2p?.failedRequests?.total ?: 0)).takeIf { it != 0 }
                val missedDownloadedChunks = (p2pStats.failedRequests.absent - (p2p?.failedRequests?.absent ?: 0)).takeIf { it != 0 }
                val timeoutErrors = (p2pStats.failedRequests.timeout - (p2p?.failedRequests?.timeout ?: 0)).takeIf { it != 0 }
                val otherErrors = (p2pStats.failedRequests.error - (p2p?.failedRequests?.error ?: 0)).takeIf { it != 0 }

                // The discarded upload and download figures are sent under the late_* keys
                // declared on the matching properties.
                val discardedUploadedChunks = (p2pStats.discardedUploadedSegment - (p2p?.discardedUploadedSegment ?: 0)).takeIf { it != 0 }
                val discardedUploadedBytes = (p2pStats.discardedUploadedBytes - (p2p?.discardedUploadedBytes ?: 0L)).takeIf { it != 0L }
                val discardedDownloadedBytes = (p2pStats.discardedDownloadedBytes - (p2p?.discardedDownloadedBytes ?: 0L)).takeIf { it != 0L }

                // Arguments are positional and follow the constructor's property order, where the
                // upload fields precede averageResponseTimeMilliseconds; reordering the properties
                // would silently shift values between fields of the same type.
                return P2p(
                    provider,
                    name,
                    lastDownloadedVideoOriginalUrl,
                    responseTimeMilliseconds,
                    responseBodyBytes,
                    responseCount,
                    uploadedTimeMilliseconds,
                    uploadedBytes,
                    uploadedCount,
                    averageResponseTimeMilliseconds,
                    videoResponseTimeMilliseconds,
                    videoResponseBodyBytes,
                    videoResponseCount,
                    minimumBandwidthBitsPerSecond,
                    maximumBandwidthBitsPerSecond,
                    minimumLatencyMilliseconds,
                    averageLatencyMilliseconds,
                    maximumLatencyMilliseconds,
                    activePeers,
                    totalPeers,
                    errors,
                    missedDownloadedChunks,
                    timeoutErrors,
                    otherErrors,
                    discardedUploadedChunks,
                    discardedUploadedBytes,
                    discardedDownloadedBytes
                )
            }
        }

    }

    /**
     * Uses the same serialization scheme as P2p; provider, name, isBanned and isActive are
     * required, so an inactive CDN can be built from those four alone with every metric null.
     */
    @JsonClass(generateAdapter = true)
    data class Cdn(
        val provider: String,
        @Json(name = "profile_name")
        val name: String,
        @Json(name = "is_banned")
        val isBanned: Boolean,
        @Json(name = "is_active")
        val isActive: Boolean,

        @Json(name = "resource")
        val lastDownloadedVideoOriginalUrl: String? = null,

        @Json(name = "banned")
        val bannedCount: Int? = null,
        @Json(name = "unbanned")
        val unbannedCount: Int? = null,

        @Json(name = "time")
        val responseTimeMilliseconds: Long? = null,
        @Json(name = "downloaded_bytes")
        val responseBodyBytes: Long? = null,
        @Json(name = "downloaded_chunks")
        val responseCount: Int? = null,

        @Json(name = "response_time")
        val averageResponseTimeMilliseconds: Double? = null,
        @Json(name = "video_time")
        val videoResponseTimeMilliseconds: Long? = null,
        @Json(name = "video_downloaded_bytes")
        val videoResponseBodyBytes: Long? = null,
        @Json(name = "video_downloaded_chunks")
        val videoResponseCount: Int? = null,

        @Json(name = "cache_hit_chunks")
        val cacheHitResponseCount: Int? = null,
        @Json(name = "cache_miss_chunks")
        val cacheMissResponseCount: Int? = null,

        val errors: Int? = null,

        @Json(name = "min_bandwidth")
        val minimumBandwidthBitsPerSecond: Double? = null,
        @Json(name = "max_bandwidth")
        val maximumBandwidthBitsPerSecond: Double? = null,

        @Json(name = "min_ping_time")
        val minimumLatencyMilliseconds: Long? = null,
        @Json(name = "avg_ping_time")
        val averageLatencyMilliseconds: Double? = null,
        @Json(name = "max_ping_time")
        val maximumLatencyMilliseconds: Long? = null,
    ) {

        companion object Factory {

            /**
             * Returns one entry per provider in the current snapshot: inactive CDNs carry only
             * identity and flags, while active ones carry deltas against the same provider in the
             * previous active list.
             */
            fun fromList(loader: BalancerStats.CdnLoader?, cdnLoaderStats: BalancerStats.CdnLoader): Map<String, Cdn> {
                val results = mutableMapOf<String, Cdn>()

                // Previous values are matched by provider and come only from the previous active
                // list, so a CDN that was inactive or absent last time is diffed against zero and
                // reports its full cumulative totals.
                val previousResults = loader?.activeCdnList?.associateBy { it.provider } ?: emptyMap()

                // Inactive entries get isBanned fixed to false and all metrics left null.
                val inactive = cdnLoaderStats.inactiveCdnList
                    .map { info -> Cdn(info.provider, info.name, isBanned = false, isActive = false) }
                    .associateBy { it.provider }

                // If two active entries share a provider, associateBy keeps the later one, so each
                // provider yields a single result.
                cdnLoaderStats.activeCdnList
                    .associateBy { it.provider }
                    .forEach { (provider, value) ->
                        val previous = previousResults[provider]

                        // Name, banned flag and last segment URL describe the current state and
                        // are copied without diffing.
                        val name = value.name
                        val isBanned = value.banned
                        val lastDownloadedVideoOriginalUrl = value.lastDownloadedOriginalSegmentURL

                        // bannedCount and unbannedCount are diffed like the other counters, so
                        // they report bans and unbans since the previous snapshot.
                        val bannedCount = (value.bannedCount - (previous?.bannedCount ?: 0)).takeIf { it != 0 }
                        val unbannedCount = (value.unbannedCount - (previous?.unbannedCount ?: 0)).takeIf { it != 0 }

                        val responseTimeMilliseconds = (value.responseTimeMilliseconds - (previous?.responseTimeMilliseconds ?: 0L)).takeIf { it != 0L }
                        val responseBodyBytes = (value.responseBodyBytes - (previous?.responseBodyBytes ?: 0L)).takeIf { it != 0L }
                        val responseCount = (value.responseCount - (previous?.responseCount ?: 0)).takeIf { it != 0 }

                        // Computed as in P2p.from: the difference between the current and previous
                        // running averages, each taken as 0.0 when its response count is zero.
                        val averageResponseTimeMilliseconds = run {
                            val average = if (value.responseCount == 0) 0.0 else (value.responseTimeMilliseconds.toDouble() / value.responseCount.toDouble())
                            val previousAverage = if (previous == null || previous.responseCount == 0) 0.0 else (previous.responseTimeMilliseconds.toDouble() / previous.responseCount.toDouble())
                            (average - previousAverage).takeIf { it != 0.0 }
                        }

                        val videoResponseTimeMilliseconds = (value.videoResponseTimeMilliseconds - (previous?.videoResponseTimeMilliseconds ?: 0L)).takeIf { it != 0L }
                        val videoResponseBodyBytes = (value.videoResponseBodyBytes - (previous?.videoResponseBodyBytes ?: 0L)).takeIf { it != 0L }
                        val videoResponseCount = (value.videoResponseCount - (previous?.videoResponseCount ?: 0)).takeIf { it != 0 }

                        val cacheHitResponseCount = (value.cacheHitResponseCount - (previous?.cacheHitResponseCount ?: 0)).takeIf { it != 0 }
                        val cacheMissResponseCount = (value.cacheMissResponseCount - (previous?.cacheMissResponseCount ?: 0)).takeIf { it != 0 }

                        val errors = (value.errors - (previous?.errors ?: 0)).takeIf { it != 0 }

                        // Inside let, the lambda parameter named value shadows the loop's value,
                        // so it refers to the difference being tested, not to the CDN stats.
                        val minimumBandwidthBitsPerSecond = value.minimumBandwidthBitsPerSecond?.let {
                            (it - (previous?.minimumBandwidthBitsPerSecond ?: 0.0)).takeIf { value -> value != 0.0 }
                        }
                        val maximumBandwidthBitsPerSecond = value.maximumBandwidthBitsPerSecond?.let {
                            (it - (previous?.maximumBandwidthBitsPerSecond ?: 0.0)).takeIf { value -> value != 0.0 }
                        }

                        val minimumLatencyMilliseconds = value.minimumLatencyMilliseconds?.let {
                            (it - (previous?.minimumLatencyMilliseconds ?: 0L)).takeIf { value -> value != 0L }
                        }
                        val averageLatencyMilliseconds = value.averageLatencyMilliseconds?.let {
                            (it - (previous?.averageLatencyMilliseconds ?: 0.0)).takeIf { value -> value != 0.0 }
                        }
                        val maximumLatencyMilliseconds = value.maximumLatencyMilliseconds?.let {
                            (it - (previous?.maximumLatencyMilliseconds ?: 0L)).takeIf { value -> value != 0L }
                        }

                        // isActive is passed by name in its own position, which lets the remaining
                        // arguments stay positional; they must still follow the constructor order.
                        results[provider] = Cdn(
                            value.provider,
                            name,
                            isBanned,
                            isActive = true,
                            lastDownloadedVideoOriginalUrl,
                            bannedCount,
                            unbannedCount,
                            responseTimeMilliseconds,
                            responseBodyBytes,
                            responseCount,
                            averageResponseTimeMilliseconds,
                            videoResponseTimeMilliseconds,
                            videoResponseBodyBytes,
                            videoResponseCount,
                            cacheHitResponseCount,
                            cacheMissResponseCount,
                            errors,
                            minimumBandwidthBitsPerSecond,
                            maximumBandwidthBitsPerSecond,
                            minimumLatencyMilliseconds,
                            averageLatencyMilliseconds,
                            maximumLatencyMilliseconds
                        )
                    }

                // Map addition lets the right-hand map win on a shared key, so a provider listed
                // as both inactive and active appears as active with its deltas.
                return inactive + results
            }

        }

    }

    companion object Factory {

        /**
         * stats is the previous snapshot, null on the first call, and balancerStats the current
         * one.
         */
        fun from(stats: BalancerStats?, balancerStats: BalancerStats): BalancerPing {
            // The data-class comparison treats the P2P entry as empty only when provider and name
            // are both the literal P2P and every other field, the last segment URL included, is
            // null; any non-zero delta keeps it.
            return BalancerPing(
                Cdn.fromList(stats?.cdnStats, balancerStats.cdnStats),
                P2p.from(stats?.p2pStats, balancerStats.p2pStats).takeIf { it != P2p("P2P", "P2P") } // An otherwise empty P2p means p2p is not active
            )
        }

    }

}
