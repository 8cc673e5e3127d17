/*
 * Serializable wrapper for a single required string code; decoding fails without it.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import kotlinx.serialization.Serializable

@Serializable
data class PADIToken(
    val code: String
)
