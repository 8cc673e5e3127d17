/*
 * Serializable wrapper for the Base64 text that is sent as the header value.
 */
package com.belmenix.playnow.api.v2.roaming.dto

import kotlinx.serialization.Serializable

@Serializable
data class MccMncEncodedMessage(
    val mccMncBase64Message: String
)
