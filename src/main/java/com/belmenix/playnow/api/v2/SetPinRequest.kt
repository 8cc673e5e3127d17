/*
 * Serializable request body that carries a single pin string.
 */
package com.belmenix.playnow.api.v2

import kotlinx.serialization.Serializable

@Serializable
data class SetPinRequest(
    val pin: String,
)
