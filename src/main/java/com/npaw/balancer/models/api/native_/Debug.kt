/*
 * Holds two optional debug flags, read from the JSON keys certs and allow_self_signed, that
 * default to null.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Debug(
    @Json(name = "certs") val certificatesEnabled: Boolean? = null,
    @Json(name = "allow_self_signed") val selfSignedCertificatesAllowed: Boolean? = null
)
