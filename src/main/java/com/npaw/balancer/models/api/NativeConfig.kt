package com.npaw.balancer.models.api

import com.npaw.balancer.models.api.native_.Bolina
import com.npaw.balancer.models.api.native_.Debug
import com.npaw.balancer.models.api.native_.Endpoints
import com.npaw.balancer.models.api.native_.FeatureFlags
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * <p>
 * Class that represents configuration: feature flags, endpoints, booster settings and debug flags.
 * </p>
 */
@JsonClass(generateAdapter = true)
data class NativeConfig (
    @Json(name = "feature_flags") val featureFlags: FeatureFlags? = null,
    val endpoints: Endpoints? = null,
    @Json(name = "booster") val bolina: Bolina?,
    val debug: Debug? = null
)
