/*
 * Serializable payload carrying one required string code for an access token.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import kotlinx.serialization.Serializable

@Serializable
data class AccessToken(
    val code: String,
)
