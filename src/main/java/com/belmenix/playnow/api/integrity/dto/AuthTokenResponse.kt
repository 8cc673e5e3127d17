/*
 * Serializable token reply; the JSON keys access_token and token_type map to camelCase properties,
 * both required strings.
 */
package com.belmenix.playnow.api.integrity.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenResponse(
    @SerialName("access_token") val accessToken: String,
    @SerialName("token_type") val tokenType: String,
)
