package com.belmenix.playnow.bandwidth

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * The smoothing factor defaults to that of media3's ExponentialWeightedAverageStatistic; like the
 * exponential time-to-first-byte estimator, this statistic starts active.
 */
@Serializable
data class ExponentialWeightedAverageStatisticConf(
    val smoothingFactor: Double = 0.9999,
    @Required override val isActive: Boolean = true
) : ActiveConf {

    override fun toString() = "ExpWegAvStatConf(sF=$smoothingFactor)"
}
