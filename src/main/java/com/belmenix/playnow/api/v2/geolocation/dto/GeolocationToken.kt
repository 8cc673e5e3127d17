/*
 * Holds a token with optional expiry and current-time instants, each serialized via
 * InstantEpochMilliSerializer and null when absent from input.
 */
package com.belmenix.playnow.api.v2.geolocation.dto

import kotlinx.serialization.Serializable
import org.threeten.bp.Instant
import app.serialization2.InstantEpochMilliSerializer

@Serializable
data class GeolocationToken(
    val token: String,
    @Serializable(InstantEpochMilliSerializer::class)
    val expiresAt: Instant? = null,
    @Serializable(InstantEpochMilliSerializer::class)
    val now: Instant? = null,
)
