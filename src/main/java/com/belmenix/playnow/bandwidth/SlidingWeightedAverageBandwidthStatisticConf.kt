/*
 * Serializable settings for a sliding weighted-average bandwidth statistic, bounded by a maximum
 * sample count of 10 and inactive by default.
 */
package com.belmenix.playnow.bandwidth

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class SlidingWeightedAverageBandwidthStatisticConf(val maxSamplesCount: Long = 10,
                                                        // Always serialized, even when it equals the default
                                                        @Required override val isActive: Boolean = false) : ActiveConf {

    /**
     * The short form shows only the sample bound and leaves out isActive.
     */
    override fun toString() = "SlWgAvhStatConf(maxSamCt=$maxSamplesCount)"
}
