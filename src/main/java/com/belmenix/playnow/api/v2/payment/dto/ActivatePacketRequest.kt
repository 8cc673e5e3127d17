/*
 * Request body naming a packet by id, with an optional code, email and redirect URI.
 */
package com.belmenix.playnow.api.v2.payment.dto

import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

/**
 * HttpUrl has no built-in kotlinx serializer, so redirectUri names its own.
 */
@Serializable
data class ActivatePacketRequest(
    val packetId: Long,
    val code: String? = null,
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
    val redirectUri: HttpUrl? = null,
    val email: String? = null,
)
