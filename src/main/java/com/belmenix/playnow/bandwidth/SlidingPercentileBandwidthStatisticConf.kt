/*
 * Serializable settings for a sliding percentile bandwidth statistic: a maximum sample count and a
 * percentile, inactive by default.
 */
package com.belmenix.playnow.bandwidth

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class SlidingPercentileBandwidthStatisticConf(
    val maxSampleCount: Long = 10,
    val percentile: Double = 0.5,
    // Always serialized, even when it equals the default
    @Required override val isActive: Boolean = false
) : ActiveConf {

    /**
     * The short form leaves out isActive.
     */
    override fun toString() = "SlgPrStatConf(maxSamCt=$maxSampleCount, pr=$percentile)"
}
