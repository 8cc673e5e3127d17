/*
 * Models the endpoints block of a JSON response as optional api, analytics and monitoring groups,
 * each holding optional Endpoint entries under the names given in the Json annotations.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Endpoints(
    val api: Api?,
    val analytics: Analytics?,
    val monitoring: Monitoring?
) {
    /**
     * Unlike the groups, url and port are non-nullable and have no defaults.
     */
    @JsonClass(generateAdapter = true)
    data class Endpoint(
        val url: String,
        val port: Int
    )
    @JsonClass(generateAdapter = true)
    data class Api(
        @Json(name = "cdvl_core") val core: Endpoint?,
        @Json(name = "cdvl_cache") val cache: Endpoint?,
        @Json(name = "cdvl_rs") val recommendationSystem: Endpoint?
    )
    @JsonClass(generateAdapter = true)
    data class Analytics(
        val npaw: Endpoint?,
        @Json(name = "cdvl") val codavel: Endpoint?
    )
    @JsonClass(generateAdapter = true)
    data class Monitoring(
        @Json(name = "cdvl") val codavel: Endpoint?
    )
}
