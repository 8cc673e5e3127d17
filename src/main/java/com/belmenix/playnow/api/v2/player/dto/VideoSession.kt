/*
 * Carries one video session's identifiers, client address and time points as a
 * kotlinx.serialization data class, with the address and the three instants handled by the named
 * custom serializers.
 */
package com.belmenix.playnow.api.v2.player.dto

import app.serialization2.InetAddressSerializer
import app.serialization2.InstantEpochMilliSerializer
import java.net.InetAddress
import kotlinx.serialization.Serializable
import org.threeten.bp.Instant

/**
 * Every property defaults to null, so each is optional and decoding still succeeds when a key is
 * absent.
 */
@Serializable
data class VideoSession(
    val deviceId: Long? = null,
    @Serializable(with = InetAddressSerializer::class)
    val ip: InetAddress? = null,
    @Serializable(with = InstantEpochMilliSerializer::class)
    val now: Instant? = null,
    val productId: Long? = null,
    @Serializable(with = InstantEpochMilliSerializer::class)
    val since: Instant? = null,
    val subscriberId: Long? = null,
    @Serializable(with = InstantEpochMilliSerializer::class)
    val till: Instant? = null,
    val videoSessionId: String? = null
)
