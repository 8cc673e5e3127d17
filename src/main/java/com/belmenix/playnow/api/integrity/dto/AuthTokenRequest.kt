/*
 * Serializable request body carrying platform, device info and device uid; the two device fields
 * use snake_case JSON keys.
 */
package com.belmenix.playnow.api.integrity.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenRequest(
    val platform: String,
    @SerialName("api_device_info") val apiDeviceInfo: String,
    @SerialName("api_device_uid") val apiDeviceUid: String,
)
