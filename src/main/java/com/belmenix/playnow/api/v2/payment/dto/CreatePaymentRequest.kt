/*
 * Payment-creation request body whose fields all default to null, so any may be absent when
 * decoding.
 */
package com.belmenix.playnow.api.v2.payment.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreatePaymentRequest(
    val msisdn: String? = null,
    val email: String? = null,
    val productId: Long? = null,
    val scheduleId: Long? = null,
)
