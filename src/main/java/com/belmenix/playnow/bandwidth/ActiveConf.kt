package com.belmenix.playnow.bandwidth

/** The configuration of a bandwidth estimator or statistic that can be switched on and off. */
interface ActiveConf {
    val isActive: Boolean
}
