package com.belmenix.playnow.bandwidth

import app.serialization4.EnumSerializerHolder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * How the player's bandwidth meter is built (the "bandwidth meter" remote value): the experimental
 * meter takes the sample estimator and the first active statistic and time-to-first-byte confs.
 */
@Serializable
data class BandwidthMeterConf(
    val experimental: Boolean,
    @Serializable(with = SampleBandwidthEstimatorSerializer::class)
    val sampleBandwidthEstimator: SampleBandwidthEstimator?,
    val bandwidthStatisticConfs: List<ActiveConf>,
    val bandwidthTtfbConfs: List<ActiveConf>
)

/** Writes the (Java) estimator enum as its constant's name. */
object SampleBandwidthEstimatorSerializer : KSerializer<SampleBandwidthEstimator> by EnumSerializerHolder(
    "com.belmenix.playnow.bandwidth.SampleBandwidthEstimator",
    SampleBandwidthEstimator.values()
)
