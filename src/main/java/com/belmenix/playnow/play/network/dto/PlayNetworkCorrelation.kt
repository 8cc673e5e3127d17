/*
 * Holds one required correlation ID string, serializable with kotlinx.serialization.
 */
package com.belmenix.playnow.play.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlayNetworkCorrelation(
    val correlationId: String,
)
