/*
 * Serializable request body carrying only a serial number and service type.
 */
package com.belmenix.playnow.api.v2.subscriber.request

import kotlinx.serialization.Serializable

@Serializable
data class ServiceRequest(
    val serialNumber: String,
    val serviceType: String
)
