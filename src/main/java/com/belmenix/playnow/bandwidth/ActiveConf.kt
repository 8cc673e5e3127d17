package com.belmenix.playnow.bandwidth

import kotlinx.serialization.Serializable

/** The configuration of a bandwidth estimator or statistic that can be switched on and off. */
@Serializable
sealed interface ActiveConf {
    val isActive: Boolean
}
