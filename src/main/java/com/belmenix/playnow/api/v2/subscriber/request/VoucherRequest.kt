package com.belmenix.playnow.api.v2.subscriber.request

import kotlinx.serialization.Serializable

/** Activates the voucher with [code]. */
@Serializable
data class VoucherRequest(val code: String)
