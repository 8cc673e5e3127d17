/*
 * Serializable wrapper for one token string, read and written under the JSON key token_value.
 */
package com.belmenix.playnow.api.integrity.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UniqueToken(
    @SerialName("token_value") val tokenValue: String,
)
