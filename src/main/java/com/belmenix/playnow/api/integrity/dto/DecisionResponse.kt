/*
 * Serializable reply holding one decision string under the JSON key decision.
 */
package com.belmenix.playnow.api.integrity.dto

import kotlinx.serialization.Serializable

@Serializable
data class DecisionResponse(
    val decision: String,
)
