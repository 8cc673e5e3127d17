/*
 * Holds four on/off switches read from JSON; any switch missing from the JSON takes the default
 * declared here.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureFlags(

    val probing: Boolean = false,
    @Json(name = "zero_rtt") val zeroRTT: Boolean = true,
    val cache: Boolean = true,
    @Json(name = "remote_configuration") val remoteConfiguration: Boolean = false,
)
