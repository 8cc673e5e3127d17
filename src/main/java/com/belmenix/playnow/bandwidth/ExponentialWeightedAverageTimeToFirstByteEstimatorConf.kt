/*
 * Serializable settings for an exponentially weighted time-to-first-byte estimator, active by
 * default with a smoothing factor of 0.85.
 */
package com.belmenix.playnow.bandwidth

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class ExponentialWeightedAverageTimeToFirstByteEstimatorConf(val smoothingFactor: Double = 0.85,
                                                                  // Always serialized, even when it equals the default
                                                                  @Required override val isActive: Boolean = true) : ActiveConf {

    /**
     * The short form shows only the smoothing factor and leaves out isActive.
     */
    override fun toString() = "ExpWegAvFirstEstConf(sF=$smoothingFactor)"
}
