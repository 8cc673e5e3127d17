/*
 * Serializable settings for a percentile time-to-first-byte estimator, holding a sample count of
 * 10 and a percentile of 0.5 by default; it stays inactive unless isActive is set.
 */
package com.belmenix.playnow.bandwidth

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class PercentileTimeToFirstByteEstimatorConf(val numberOfSamples: Int = 10,
                                                  val percentile: Float = 0.5f,
                                                  // Always serialized, even when it equals the default
                                                  @Required override val isActive: Boolean = false) : ActiveConf {

    /**
     * The short form leaves out isActive.
     */
    override fun toString() = "PrFirstEstConf(nrOfSam=$numberOfSamples, pr=$percentile)"
}
