/*
 * Serializable request body carrying a serial number, service type, ESN and intent strings.
 */
package com.belmenix.playnow.api.v2.subscriber.request

import kotlinx.serialization.Serializable

@Serializable
data class PADIRequest(
    val serialNumber: String,
    val serviceType: String,
    val esn: String,
    val intents: List<String>
)
