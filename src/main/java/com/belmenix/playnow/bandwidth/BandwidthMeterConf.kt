package com.belmenix.playnow.bandwidth

import kotlinx.serialization.Serializable

/**
 * How the player's bandwidth meter is built (the "bandwidth meter" remote value): the experimental
 * meter takes the sample estimator and the first active statistic and time-to-first-byte confs.
 */
@Serializable
data class BandwidthMeterConf(
    val experimental: Boolean,
    val sampleBandwidthEstimator: SampleBandwidthEstimator?,
    val bandwidthStatisticConfs: List<ActiveConf>,
    val bandwidthTtfbConfs: List<ActiveConf>
)
