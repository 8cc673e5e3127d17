/*
 * Serializable session record tying subscriber and device ids to an IP address and three instants;
 * each field is nullable and defaults to null, so decoding accepts input with any keys missing.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import app.serialization2.InetAddressSerializer
import app.serialization2.InstantEpochMilliSerializer

import kotlinx.serialization.Serializable

import org.threeten.bp.Instant

import java.net.InetAddress

/**
 * The three instants and the address are encoded through the custom serializers named on each
 * property.
 */
@Serializable
data class HttpSession(
    val httpSessionId: String? = null,
    @Serializable(InstantEpochMilliSerializer::class)
    val now: Instant? = null,
    @Serializable(InstantEpochMilliSerializer::class)
    val since: Instant? = null,
    @Serializable(InstantEpochMilliSerializer::class)
    val till: Instant? = null,
    val subscriberId: Long? = null,
    val deviceId: Long? = null,
    @Serializable(InetAddressSerializer::class)
    val ip: InetAddress? = null
)
