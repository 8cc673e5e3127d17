/*
 * Wraps an OkHttp HttpUrl in a serializable class, and SchemeRepairingHttpUrlSerializer handles
 * encoding and decoding of its url field.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

@Serializable
data class Url(
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
    val url: HttpUrl
)
