/*
 * Serializable wrapper around one required string; decoding fails when it is missing.
 */
package com.belmenix.playnow.api.v2.roaming.dto

import kotlinx.serialization.Serializable

@Serializable
data class MccMncMessage(
    val mccMncBase64Message: String
)
