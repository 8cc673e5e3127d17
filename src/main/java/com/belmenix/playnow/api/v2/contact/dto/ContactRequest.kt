/*
 * Holds a contact message for kotlinx serialization, with custom serializers for the diagnostic
 * results and the public IP.
 */
package com.belmenix.playnow.api.v2.contact.dto

import app.serialization2.InetAddressSerializer
import kotlinx.serialization.Serializable
import serialization.DiagnosticResultSerializer
import java.net.InetAddress

/**
 * msisdn has no default, so decoding needs it present even when it is null, while the last three
 * fields may be left out.
 */
@Serializable
data class ContactRequest(
    val senderEmail: String,
    val msisdn: String?,
    val title: String,
    val content: String,
    val deviceUid: String? = null,
    @Serializable(with = DiagnosticResultSerializer::class)
    val diagnosticResults: DiagnosticResult? = null,
    @Serializable(with = InetAddressSerializer::class)
    val publicIp: InetAddress? = null,
)
